/* Stand-in for the phone's keyguard (a host program, not rebuilt): the battery state it hands on. */
package com.android.keyguard.base;

import android.os.BatteryManager;

public class BatteryStatus {
	public final int status;
	public final int level;
	public final int plugged;

	public BatteryStatus(int status, int level, int plugged) {
		this.status = status;
		this.level = level;
		this.plugged = plugged;
	}

	public boolean isPluggedIn() {
		return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB
				|| plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
	}

	public boolean isCharged() {
		return status == BatteryManager.BATTERY_STATUS_FULL || level >= 100;
	}
}
