/*
 * Rotates a surface view and a charge animation around the Y axis, from a start angle out to 180
 * degrees, on a background thread. After that it forces a final 180 frame, injects a synthetic
 * pointer-up event and notifies the trigger listener. startAnimation resets the step counters and
 * spawns a thread running run(). endAnimation only raises a flag that ends the loop early, so the
 * final frame, the up event and the callback still follow. setDirectStart and setOnTriggerListener
 * take effect only if called before the loop reads their fields.
 */
package com.oppo.LockScreenGlassBoard;

import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

public class Rotate3dAnimation implements Runnable {
	private static final String TAG = "Rotate3dAnimation";
	private static final boolean DEBUG = false;
	private OnTriggerListener mTriggerListener;
	private MsSurfaceView mLockScreen3D;
	private LockSreenChargeAnimation mChargeAinmation;
	private boolean mIsJugebyAngle = true;
	/**
	 * Volatile because endAnimation writes it on the caller's thread while the animation thread
	 * polls it.
	 */
	private volatile boolean mIsFinished = false;
	private boolean mIsTurnLeft;	//enable左滑动
	private boolean mNeedSpeed = false;
	private float mTotalRotateAngle;
	private float mFinalRotate;
	private float mStartAngle;
	private float mRotatedAngle = 0.0f;
	private Thread mRotateThread;
	private static final float ENDANGLE = 180.0f;

	public Rotate3dAnimation(Context context, MsSurfaceView msSurfaceView,LockSreenChargeAnimation chargeAinmation) {
		myDebugLog("Rotate3dAnimation");
		mLockScreen3D = msSurfaceView;
		mChargeAinmation = chargeAinmation;
	}

	private void myDebugLog(String log) {
		if (DEBUG) {
			Log.d(TAG, log);
		}
	}

	public void startAnimation(float startAngle, boolean needSpeed) {
		myDebugLog("startAnimation");
		mIsFinished = false;		
		mNeedSpeed = needSpeed;
		mStartAngle = startAngle;
		mRotatedAngle = 0.0f;
		// Distance still to travel, for example start -60 gives 120 degrees, and the last eighth
		// (15 degrees) is covered with the slower step.
		mTotalRotateAngle = ENDANGLE - Math.abs(mStartAngle);
		mFinalRotate = mTotalRotateAngle / 8;
		mRotateThread = new Thread(this);
		mRotateThread.start();
	}

	/**
	 * Nothing shown ever sets mIsJugebyAngle back to true, so once called, every later run uses
	 * the fixed direction instead of the angle's sign.
	 */
	public void setDirectStart(boolean IsTurnLeft) {
		myDebugLog("setDirectStart");
		mIsJugebyAngle = false;
		mIsTurnLeft = IsTurnLeft;
	}

	public void endAnimation() {
		myDebugLog("endAnimation");
		mIsFinished = true;
	}

	/**
	 * Per-frame step in degrees, 6 with speed-up or 5 otherwise, dropping to 4 once mRotatedAngle
	 * enters the last eighth. With 120 to go, the step drops after 105 degrees.
	 */
	private float getUnlockRate() {
		float mUnLockRate = 0.0f;
		if (mRotatedAngle < mTotalRotateAngle - mFinalRotate) {
			if (mNeedSpeed) {
				mUnLockRate = 6.0f;
			} else {
				mUnLockRate = 5.0f;
			}
		} else {
			mUnLockRate = 4.0f;
		}
		return mUnLockRate;
	}

	@Override
	public void run() {
		myDebugLog("mIsJugebyAngle =" + mIsJugebyAngle + "  mIsTurnLeft ="
				+ mIsTurnLeft);
		// Each pass renders the current angle before stepping, then sleeps about 12 ms. The frame
		// drawn therefore lags the stepped value by one step.
		while (Math.abs(mStartAngle) < ENDANGLE && !mIsFinished) {
			mLockScreen3D.setAngleY(mStartAngle);
			mChargeAinmation.setAngleY(mStartAngle);
			mLockScreen3D.requestRender();
			if (mIsJugebyAngle) {
				// A start angle of exactly 0 counts as positive and turns toward +180.
				if (mStartAngle < 0) {
					mStartAngle -= getUnlockRate();
				} else {
					mStartAngle += getUnlockRate();
				}
			} else {
				if (mIsTurnLeft) {
					mStartAngle -= getUnlockRate();
				} else {
					mStartAngle += getUnlockRate();
				}
			}
			// Safe to call again because the rate depends only on mRotatedAngle, so it matches the
			// step just applied.
			mRotatedAngle += getUnlockRate();
			try {
				Thread.sleep(12);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The last step can overshoot (178 plus 4 gives 182), so the angle is snapped to exactly
		// +180 regardless of direction.
		mLockScreen3D.setAngleY(ENDANGLE);
		mChargeAinmation.setAngleY(ENDANGLE);
		mLockScreen3D.requestRender();
		imitateUpEvent();
		if (mTriggerListener != null) {
			mTriggerListener.onTrigger();
		}
	}
	
	/**
	 * Injects ACTION_UP at (240, 400) through Instrumentation.sendPointerSync. It runs on the
	 * animation thread, and any RuntimeException is printed and ignored.
	 */
	private void imitateUpEvent() {
	   Instrumentation inst = new Instrumentation();
	   try {
		inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
				   SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				   240, 400, 0));
    } catch (RuntimeException e) {
	    e.printStackTrace();
    }} 

	public void setOnTriggerListener(OnTriggerListener onTriggerListener) {
		myDebugLog("setOnTriggerListener");
		mTriggerListener = onTriggerListener;
	}

	public interface OnTriggerListener {
		void onTrigger();
	}

}
