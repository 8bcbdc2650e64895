/*
 * Plays a damped shake on a background thread, swinging the Y angle of a surface view and a charge
 * animation between plus and minus a range. The range shrinks at each turn until it is 1 degree or
 * less. The thread then posts a message to a Handler bound to the constructing thread's looper,
 * which snaps both views to 0. If charging was set, it also shows and starts the charge animation.
 * endAnimation stops the loop, and because the handler checks the same flag, it also skips that
 * reset.
 */
package com.oppo.LockScreenGlassBoard;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

public class Shake3dAnimation implements Runnable {
	private static final String TAG = "Shake3dAnimation";

	private static final boolean DEBUG = false;

	private static final int MSG_ENDANIM = 888;
	private volatile boolean mIsFinished = false;
	private boolean mIsCharging = false;
	/**
	 * True means the angle is moving downward. run sets it only when the start angle is positive;
	 * otherwise it keeps its last value.
	 */
	private boolean mIsDeasil;

	private float mAngleRange;
	private float mStartAngle;

	private Thread mShakeThread;
	private MsSurfaceView mLockScreen3D;

	private LockSreenChargeAnimation mChargeAinmation;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			myDebugLog("mHandler handleMessage");
			switch (msg.what) {
			case MSG_ENDANIM:
				if (!mIsFinished) {
					mLockScreen3D.setAngleY(0);
					mChargeAinmation.setAngleY(0);
					mLockScreen3D.requestRender();
					if (mIsCharging) {
						mChargeAinmation.setVisibility(View.VISIBLE);
						mChargeAinmation.startChargeAnim();
					}
				}
				break;
			}
		}
	};

	public Shake3dAnimation(MsSurfaceView msSurfaceView,
			LockSreenChargeAnimation chargeAinmation) {
		myDebugLog("Shake3dAnimation");
		mLockScreen3D = msSurfaceView;
		mChargeAinmation = chargeAinmation;
	}

	private void myDebugLog(String log) {
		if (DEBUG) {
			Log.d(TAG, log);
		}
	}

	public void startAnimation(float startAngle) {
		myDebugLog("startAnimation");
		mIsFinished = false;
		mStartAngle = startAngle;
		mShakeThread = new Thread(this);
		mShakeThread.start();
	}

	public void endAnimation() {
		myDebugLog("endAnimation");
		mIsFinished = true;
	}

	/**
	 * Step per 10 ms frame, chosen from the current range, for example 5 degrees while the range
	 * is 25.
	 */
	private float getShakeSpeed() {
		myDebugLog("getShakeSpeed");
		return mAngleRange > 30.0f ? 6.5f : (mAngleRange > 20.0f ? 5.0f
				: (mAngleRange > 7.0f ? 4.0f
						: (mAngleRange > 5.0f ? 3.0f
								: (mAngleRange > 2.0f ? 1.0f
										: (mAngleRange > 1.0f ? 1.0f : 0.25f)))));
	}

	/**
	 * Amount removed from the range at each turn; ranges of 1 or less get 0.
	 */
	private float getAttenuationRate(float angleRange) {
		myDebugLog("getAttenuationRate");
		float attenuationRate = 0.0f;
		if (angleRange > 30) {
			attenuationRate = 7.0f;
		} else if (angleRange > 20) {
			attenuationRate = 6.0f;
		} else if (angleRange > 10) {
			attenuationRate = 5.0f;
		} else if (angleRange > 5) {
			attenuationRate = 3.0f;
		} else if (angleRange > 2) {
			attenuationRate = 2.0f;
		} else if (angleRange > 1) {
			attenuationRate = 1.0f;
		}
		return attenuationRate;
	}

	private void addDegree() {
		mStartAngle = mStartAngle + getShakeSpeed();
	}

	private void minusDegree() {
		mStartAngle = mStartAngle - getShakeSpeed();
	}

	/**
	 * Starting from 25, the range goes 19, 14, 9, 6, 3, 1, then stops. On stopping, the angle is
	 * zeroed without rendering it; the handler draws the 0 frame.
	 */
	private boolean isStopShake() {
		mAngleRange = mAngleRange - getAttenuationRate(mAngleRange);
		mAngleRange = mAngleRange > 0 ? mAngleRange : -mAngleRange;
		if (mAngleRange <= 1.0f) {
			mStartAngle = 0.0f;
			return true;
		}
		return false;
	}

	@Override
	public void run() {
		myDebugLog("run");
		mAngleRange = Math.abs(mStartAngle);
		if (mStartAngle > 0) {
			mIsDeasil = true;
		}
		while (!mIsFinished) {
			if (mIsDeasil) {
				minusDegree();
				// On passing the bound, the angle is clamped to it, the direction reverses, and
				// the range shrinks.
				if (mStartAngle < -mAngleRange) {
					mStartAngle = -mAngleRange;
					mIsDeasil = false;
					if (isStopShake()) {
						break;
					}
				}
			} else {
				addDegree();
				if (mStartAngle > mAngleRange) {
					mStartAngle = mAngleRange;
					mIsDeasil = true;
					if (isStopShake()) {
						break;
					}
				}
			}
			mLockScreen3D.setAngleY(mStartAngle);
			mChargeAinmation.setAngleY(mStartAngle);
			mLockScreen3D.requestRender();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Posted rather than done here so that visibility and charge-animation changes run on the
		// Handler's thread.
		mHandler.sendEmptyMessage(MSG_ENDANIM);
	}

	public void setIsCharging(boolean isCharging) {
		myDebugLog("setIsCharging");
		mIsCharging = isCharging;
	}

}
