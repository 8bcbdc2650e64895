/*
 * Moves a surface view's Y angle from a start toward an end value on a background thread, in fixed
 * increments every 10 ms. mStartAngle doubles as the current angle, which getSinkAngle exposes to
 * other threads. setEndAngle can retarget a running animation by recomputing the remaining
 * distance from the current angle. isFinish turns true when the target is reached or endAnimation
 * is called. An increment of 0 never advances, so only endAnimation ends that run.
 */
package com.oppo.LockScreenGlassBoard;

import android.util.Log;

public class SinkAnimation implements Runnable {

	private static final String TAG = "SinkAnimation";
	private static final boolean DEBUG = false;

	private volatile boolean mIsFinished;
	private float mStartAngle;
	private float mEndAngle;
	private float mTotalSinkAngle;
	private float mSinkAngle;
	private float mIncreaseAngle = 1.0f;
	private Thread mSinkThread;
	private MsSurfaceView mLockScreen;

	public SinkAnimation(MsSurfaceView msSurfaceView) {
		myDebugLog("SinkAnimation");
		mLockScreen = msSurfaceView;
	}

	private void myDebugLog(String log) {
		if (DEBUG) {
			Log.d(TAG, log);
		}
	}

	public void startAnimation(float startAngle, float endAngle,
			float increaseAngle) {
		myDebugLog("startAnimation");
		mStartAngle = startAngle;
		mEndAngle = endAngle;
		mTotalSinkAngle = Math.abs(mEndAngle - mStartAngle);
		mSinkAngle = 0.0f;
		mIsFinished = false;
		mIncreaseAngle = increaseAngle;
		mSinkThread = new Thread(this);
		mSinkThread.start();
	}

	public void endAnimation() {
		myDebugLog("endAnimation");
		mIsFinished = true;
	}

	public float getSinkAngle() {
		myDebugLog("getSinkAngle");
		return mStartAngle;
	}

	public boolean isFinish() {
		myDebugLog("isFinish");
		return mIsFinished;
	}

	public void setEndAngle(float endAngle) {
		myDebugLog("setEndAngle");
		mTotalSinkAngle = Math.abs(endAngle - mStartAngle);
		mEndAngle = endAngle;
	}

	@Override
	public void run() {
		myDebugLog("run mIsFinished = " + mIsFinished);
		while (mTotalSinkAngle > mSinkAngle && !mIsFinished) {
			myDebugLog("run mTotalSinkAngle =" + mTotalSinkAngle
					+ "mSinkAngle= " + mSinkAngle);
			// Trims the final step so the total travel is exact: start 0, end 10, increment 3
			// steps by 3, 3, 3 and 1.
			mIncreaseAngle = Math.min(mIncreaseAngle, mTotalSinkAngle - mSinkAngle);
			mLockScreen.setAngleY(mStartAngle);
			myDebugLog("run requestRender begin1 ");
			mLockScreen.requestRender();
			myDebugLog("run requestRender end1 ");
			// Direction is re-evaluated on every pass, so a setEndAngle on the other side reverses
			// the motion.
			if (mEndAngle - mStartAngle < 0) {
				mStartAngle -= mIncreaseAngle;
			} else {
				mStartAngle += mIncreaseAngle;
			}
			mSinkAngle += mIncreaseAngle;
			mLockScreen.setAngleY(mStartAngle);
			myDebugLog("run requestRender begin2 ");
			mLockScreen.requestRender();
			myDebugLog("run requestRender end2 ");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Set even after a natural finish, so isFinish reports completion in both cases.
		mIsFinished = true;
	}
}
