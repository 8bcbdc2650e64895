package com.oppo.LockScreenGlassBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.view.View;

import com.android.keyguard.base.BatteryStatus;
import com.oppo.model.ms3d.MsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BoardLifecycleTest extends KeyguardHarness {
	private int receiversFor(String action) {
		return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	@Test
	public void inflateBuildsTheBoardAndSnapshotsThePanelsOnceIdle() {
		assertSame(host, board.mLockScreenView.getParent());
		assertNotNull(find(R.id.root));
		assertTrue(shadowOf(board.mLockScreenView).getOnTouchListener() instanceof RotateController);
		MsModel model = ReflectionHelpers.getField(renderer(), "mModel");
		assertEquals(5, model.getNumGroups());

		board.show();
		board.getKeyguardUpdateMonitorCallback().onRefreshBatteryInfo(
				new BatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_USB));
		idle(1000);
		for (String texture : new String[] { "mFrontTexture", "mMusicTexture", "mChargeTexture" }) {
			assertNotNull(texture, ReflectionHelpers.getField(renderer(), texture));
		}
	}

	@Test
	public void showResumesEverythingAndHidePausesIt() {
		board.show();
		idle(1000);
		assertEquals(1, receiversFor(Intent.ACTION_SCREEN_ON));
		assertEquals(2, receiversFor(LockScreenView.PLAYSTATE_CHANGED));
		assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
		assertEquals(View.VISIBLE, find(R.id.siminfo).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.lockscreen3d).getVisibility());

		board.hide();
		idle(1000);
		assertEquals(0, receiversFor(Intent.ACTION_SCREEN_ON));
		assertEquals(1, receiversFor(LockScreenView.PLAYSTATE_CHANGED));
		assertEquals(0, shadowOf(activity.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
		assertEquals(View.INVISIBLE, find(R.id.lockscreen_msphone).getVisibility());
		assertEquals(View.INVISIBLE, find(R.id.lockscreen_mssms).getVisibility());
	}

	@Test
	public void dismissHidesTheLockScreenAndTheBoard() {
		board.show();
		board.doDismissNormalAnim();
		assertEquals(View.INVISIBLE, board.mLockScreenView.getVisibility());
		assertEquals(View.INVISIBLE, find(R.id.lockscreen3d).getVisibility());
	}

	@Test
	public void screenOffEndsTheChargeAnimationAndScreenOnRecovers() {
		board.show();
		board.getKeyguardUpdateMonitorCallback().onRefreshBatteryInfo(
				new BatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_AC));
		idle(1000);
		LockSreenChargeAnimation charge = find(R.id.locksreenchargeanim);
		assertTrue(charge.getIsDoChargeAnim());

		board.onScreenTurnedOff();
		idle(1000);
		assertEquals(false, charge.getIsDoChargeAnim());
		assertEquals(View.GONE, charge.getVisibility());

		board.mLockScreenView.setVisibility(View.INVISIBLE);
		board.onScreenTurnedOn();
		idle(1000);
		assertEquals(View.VISIBLE, board.mLockScreenView.getVisibility());
		assertEquals(View.VISIBLE, find(R.id.lockscreen3d).getVisibility());
	}

	@Test
	public void visibilityAndOrientationShowOrHideTheBoard() {
		board.show();
		idle(1000);
		board.onVisibilityChanged(View.GONE);
		assertEquals(View.GONE, find(R.id.lockscreen3d).getVisibility());
		board.onVisibilityChanged(View.VISIBLE);
		assertEquals(View.VISIBLE, find(R.id.lockscreen3d).getVisibility());

		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		board.mLockScreenView.dispatchConfigurationChanged(config);
		assertEquals(View.GONE, find(R.id.lockscreen3d).getVisibility());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		board.mLockScreenView.dispatchConfigurationChanged(config);
		assertEquals(View.VISIBLE, find(R.id.lockscreen3d).getVisibility());
	}

	@Test
	public void destroyAfterHideOrShowReleasesTheScreenReceiver() {
		board.show();
		board.hide();
		idle(100);
		board.onDestroy();
		assertEquals(0, receiversFor(Intent.ACTION_SCREEN_OFF));

		board.show();
		idle(100);
		board.onDestroy();
		assertEquals(0, receiversFor(Intent.ACTION_SCREEN_OFF));
	}
}
