/*
 * Stand-in for the phone's keyguard, the host program that loads the plug-in (not rebuilt here):
 * only what the plug-in and the example call. It puts the plug-in's view into the host and tells
 * the keyguard's callback when the plug-in says the keyguard is done.
 */
package com.android.keyguard.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ColorKeyguardCtrl {
	private ViewGroup mHost;
	private View mContentView;
	private ViewMediatorCallback mKeyguardDoneCallback;

	public ColorKeyguardCtrl(Context context) {
	}

	public int beInflated(Context foreignContext, ViewGroup host, int flag) {
		mHost = host;
		attachContentView();
		return flag;
	}

	public void setContentView(View view) {
		mContentView = view;
		attachContentView();
	}

	private void attachContentView() {
		if (mHost != null && mContentView != null && mContentView.getParent() == null) {
			mHost.addView(mContentView);
		}
	}

	public void onFinishInflate() {
	}

	public void onScreenTurnedOn() {
	}

	public void onScreenTurnedOff() {
	}

	public void onVisibilityChanged(int visibility) {
	}

	public void setKeyguardDoneCallback(ViewMediatorCallback callback) {
		mKeyguardDoneCallback = callback;
	}

	public void keyguardDone(int flag) {
		if (mKeyguardDoneCallback != null) {
			mKeyguardDoneCallback.keyguardDone(flag);
		}
	}
}
