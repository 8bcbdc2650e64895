package com.oppo.LockScreenGlassBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import com.android.keyguard.base.BatteryStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest extends KeyguardHarness {
	private void battery(int status, int level, int plugged) {
		board.getKeyguardUpdateMonitorCallback().onRefreshBatteryInfo(new BatteryStatus(status, level, plugged));
		idle(1000);
	}

	private void additionalBattery(boolean fastCharger, int temperature) {
		activity.sendBroadcast(new Intent("android.intent.action.ADDITIONAL_BATTERY_CHANGED")
				.putExtra("chargefastcharger", fastCharger).putExtra("temperature", temperature));
		idle(100);
	}

	private LockSreenChargeView chargeImage() {
		return ReflectionHelpers.getField(board.mLockScreenView, "mLockSreenChargeView");
	}

	@Test
	public void pluggedShowsTheChargeImageAndUnpluggedEndsIt() {
		board.show();
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 37, BatteryManager.BATTERY_PLUGGED_AC);
		ImageView image = find(R.id.locksreenchargeview);
		LockSreenChargeAnimation animation = find(R.id.locksreenchargeanim);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		assertEquals(37, chargeImage().getBatteryLevel());
		assertFalse(chargeImage().getChargeIsFull());
		assertTrue(animation.getIsDoChargeAnim());
		assertEquals(View.VISIBLE, animation.getVisibility());

		battery(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(chargeImage().getChargeIsFull());

		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 100, 0);
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertFalse(animation.getIsDoChargeAnim());
		assertEquals(View.GONE, animation.getVisibility());
	}

	@Test
	public void fastChargeShowsTheLevelText() {
		board.show();
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 64, BatteryManager.BATTERY_PLUGGED_AC);
		additionalBattery(true, 30);
		assertEquals(View.VISIBLE, find(R.id.level).getVisibility());
		assertEquals("64%", text(R.id.level));
		assertEquals(View.INVISIBLE, find(R.id.locksreenchargeview).getVisibility());

		additionalBattery(false, 30);
		assertEquals(View.GONE, find(R.id.level).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.locksreenchargeview).getVisibility());
		assertEquals(View.GONE, find(R.id.hint1).getVisibility());
	}

	@Test
	public void fastChargeIsFollowedAgainWhenTheKeyguardReattachesTheBoard() {
		board.show();
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 64, BatteryManager.BATTERY_PLUGGED_AC);
		host.removeView(board.mLockScreenView);
		host.addView(board.mLockScreenView);
		additionalBattery(true, 30);
		assertEquals(View.VISIBLE, find(R.id.level).getVisibility());
		host.removeView(board.mLockScreenView);
		additionalBattery(false, 30);
		assertEquals(View.VISIBLE, find(R.id.level).getVisibility());
	}

	@Test
	public void leavingFastChargeWhenColdOrHotShowsTheHintsForTenSeconds() {
		board.show();
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 64, BatteryManager.BATTERY_PLUGGED_AC);
		additionalBattery(true, 30);
		additionalBattery(false, 9);
		assertEquals(View.VISIBLE, find(R.id.hint1).getVisibility());
		assertEquals(activity.getString(R.string.charge_hint_low), text(R.id.hint1));
		assertEquals(activity.getString(R.string.charge_hint_low1), text(R.id.hint2));
		assertEquals(activity.getString(R.string.charge_extra), text(R.id.hint3));
		idle(10000);
		assertEquals(View.GONE, find(R.id.hint1).getVisibility());

		additionalBattery(true, 30);
		additionalBattery(false, 46);
		assertEquals(activity.getString(R.string.charge_hint_high), text(R.id.hint1));
		assertEquals(activity.getString(R.string.charge_hint_high1), text(R.id.hint2));
	}
}
