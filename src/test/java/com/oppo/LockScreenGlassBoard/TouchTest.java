package com.oppo.LockScreenGlassBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchTest extends KeyguardHarness {
	@Test
	public void aLongSwipeTurnsTheBoardRoundAndUnlocks() throws InterruptedException {
		board.show();
		idle(1000);
		swipe(60, 300, 300, 40);
		waitFor(() -> keyguardDone >= 0);
		assertEquals(0, keyguardDone);
		assertEquals(180f, renderer().mfAngleY, 0f);
		assertEquals(View.GONE, find(R.id.lockscreen3d).getVisibility());
	}

	@Test
	public void aFlingUnlocksAndAShortSwipeShakesBack() throws InterruptedException {
		board.show();
		idle(1000);
		swipe(100, 180, 300, 300);
		Thread.sleep(500);
		waitFor(() -> renderer().mfAngleY == 0f);
		assertEquals(-1, keyguardDone);
		assertEquals(0f, renderer().mfAngleY, 0f);

		swipe(100, 200, 300, 4);
		waitFor(() -> keyguardDone >= 0);
		assertEquals(0, keyguardDone);
	}

	@Test
	public void theScreenOnBroadcastReArmsTheUnlock() throws InterruptedException {
		board.show();
		idle(1000);
		swipe(60, 300, 300, 40);
		waitFor(() -> keyguardDone >= 0);
		keyguardDone = -1;
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(100);
		swipe(300, 60, 300, 40);
		waitFor(() -> keyguardDone >= 0);
		assertEquals(0, keyguardDone);
	}

	@Test
	public void aDoubleTapOnTheClockTogglesTheRinger() {
		board.show();
		idle(1000);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		View clock = find(R.id.locksreen_locktime);
		tap(clock, 1000);
		tap(clock, 100);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(View.VISIBLE, find(R.id.soundmode).getVisibility());
		assertEquals(activity.getString(R.string.lockscreen_sound_off_label), text(R.id.soundmode));
		assertEquals(R.drawable.lockscreen_sound_off,
				shadowOf(find(R.id.soundmode).getBackground()).getCreatedFromResId());
		idle(1000);
		assertEquals(View.GONE, find(R.id.soundmode).getVisibility());

		tap(clock, 1000);
		tap(clock, 100);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(activity.getString(R.string.lockscreen_sound_on_label), text(R.id.soundmode));
	}

	@Test
	public void aDoubleTapElsewhereSendsTheScreenToSleep() {
		board.show();
		idle(1000);
		List<String> powerCalls = new ArrayList<>();
		ReflectionHelpers.setField(activity.getSystemService(PowerManager.class), "mService",
				Proxy.newProxyInstance(IPowerManager.class.getClassLoader(), new Class<?>[] { IPowerManager.class },
						(proxy, method, args) -> {
							powerCalls.add(method.getName());
							return null;
						}));
		View elsewhere = find(R.id.siminfo);
		tap(elsewhere, 1000);
		tap(elsewhere, 100);
		assertEquals(List.of("goToSleep"), powerCalls);
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, activity.getSystemService(AudioManager.class).getRingerMode());
	}

	@Test
	public void anErrorShakesTheBoardAndShowsTheTextForItsTime() throws InterruptedException {
		board.show();
		idle(1000);
		board.doErrorAnim("Wrong password", 2000);
		assertEquals(View.VISIBLE, find(R.id.error_info).getVisibility());
		assertEquals("Wrong password", text(R.id.error_info));
		Thread.sleep(30);
		assertTrue(renderer().mfAngleY != 0f);
		idle(2000);
		assertEquals(View.GONE, find(R.id.error_info).getVisibility());
	}
}
