package com.oppo.LockScreenGlassBoard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.keyguard.base.BatteryStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The keyguard's part, under Robolectric: it loads the plug-in into a host, shows it, hands it a battery
 * and a time event, swipes the board round and prints what the board shows, then hides and destroys it as the
 * keyguard does after an unlock. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassBoardExample {
	@Test
	public void run() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		FrameLayout host = new FrameLayout(activity);
		activity.setContentView(host);

		OppoLockScreenGlassBoard board = new OppoLockScreenGlassBoard(activity);
		board.beInflated(activity, host, 0);
		board.onFinishInflate();
		int[] keyguardDone = { -1 };
		board.setKeyguardDoneCallback(flag -> keyguardDone[0] = flag);
		board.show();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idleFor(Duration.ofSeconds(1));

		board.getKeyguardUpdateMonitorCallback().onRefreshBatteryInfo(
				new BatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING, 64, BatteryManager.BATTERY_PLUGGED_AC));
		board.getKeyguardUpdateMonitorCallback().onTimeChanged(new Intent(Intent.ACTION_TIME_CHANGED));
		main.idleFor(Duration.ofSeconds(1));

		View view = board.mLockScreenView;
		System.out.println("clock: " + text(view, R.id.locksreen_hour1) + text(view, R.id.locksreen_hour2) + ":"
				+ text(view, R.id.locksreen_minute1) + text(view, R.id.locksreen_minute2) + " "
				+ (view.findViewById(R.id.locksreen_am_pm).getVisibility() == View.VISIBLE ? text(view, R.id.locksreen_am_pm) : ""));
		System.out.println("date: " + text(view, R.id.date));
		LockSreenChargeView charge = ReflectionHelpers.getField(view, "mLockSreenChargeView");
		System.out.println("charge image: " + (view.findViewById(R.id.locksreenchargeview).getVisibility() != View.VISIBLE ? "hidden"
				: charge.getBatteryLevel() + "% " + activity.getString(charge.getChargeIsFull()
						? R.string.lockscreen_charged : R.string.lockscreen_charging_hint)));
		System.out.println("missed calls: " + shown(view, R.id.event) + ", unread messages: " + shown(view, R.id.eventone));

		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, 300, 0));
		for (int x = 60; x <= 300; x += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		for (int i = 0; i < 100 && keyguardDone[0] < 0; i++) {
			Thread.sleep(20);
			main.idle();
		}
		System.out.println(keyguardDone[0] < 0 ? "the board did not unlock" : "keyguardDone(" + keyguardDone[0] + ") reached the keyguard");

		board.hide();
		board.onDestroy();
		System.out.println("screen receivers left after hide and destroy: "
				+ shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
	}

	private static CharSequence shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE ? text(view, id) : "none";
	}

	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}
}
