package com.oppo.LockScreenGlassBoard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the keyguard's part: loads the board into a host under a showing keyguard, as the phone does. */
public abstract class KeyguardHarness {
	protected Activity activity;
	protected FrameLayout host;
	protected OppoLockScreenGlassBoard board;
	protected int keyguardDone = -1;
	private long touchTime;

	@Before
	public void loadBoard() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		host = new FrameLayout(activity);
		activity.setContentView(host);
		board = new OppoLockScreenGlassBoard(activity);
		board.beInflated(activity, host, 0);
		board.onFinishInflate();
		board.setKeyguardDoneCallback(flag -> keyguardDone = flag);
		touchTime = SystemClock.uptimeMillis();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the board's own threads (animations, the unread loader) run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected <T extends View> T find(int id) {
		return board.mLockScreenView.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	protected MsRenderer renderer() {
		return ReflectionHelpers.getField(find(R.id.lockscreen3d), "mRenderer");
	}

	/** Sends one touch to the lock screen, {@code later} ms after the previous one. */
	protected void touch(int action, float x, float y, long later) {
		touchTime += later;
		board.mLockScreenView.dispatchTouchEvent(MotionEvent.obtain(touchTime, touchTime, action, x, y, 0));
	}

	protected void swipe(float fromX, float toX, float y, long stepMillis) {
		touch(MotionEvent.ACTION_DOWN, fromX, y, 1000);
		float step = (toX - fromX) / 10;
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + step * i, y, stepMillis);
		}
		touch(MotionEvent.ACTION_UP, toX, y, stepMillis);
	}

	protected void tap(View target, long later) {
		int[] location = new int[2];
		target.getLocationInWindow(location);
		float x = location[0] + target.getWidth() / 2f;
		float y = location[1] + target.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y, later);
		touch(MotionEvent.ACTION_UP, x, y, 50);
	}
}
