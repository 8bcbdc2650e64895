/* Stand-in for the phone's keyguard (a host program, not rebuilt): the time and battery events it hands on. */
package com.android.keyguard.base;

import android.content.Intent;

public class KeyguardUpdateMonitorCallback {
	public void onTimeChanged(Intent intent) {
	}

	public void onRefreshBatteryInfo(BatteryStatus status) {
	}
}
