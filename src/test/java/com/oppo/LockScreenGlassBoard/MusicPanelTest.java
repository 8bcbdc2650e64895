package com.oppo.LockScreenGlassBoard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest extends KeyguardHarness {
	private static final String MUSIC = "com.oppo.music";
	private static final ComponentName SERVICE = new ComponentName(MUSIC, MUSIC + ".MediaPlaybackService");

	/** The music app's part: its process runs, its service binds, and it plays a song while the board shows. */
	private void playFirstSong() {
		shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(
				new ActivityManager.RunningAppProcessInfo(MUSIC, 4242, new String[] { MUSIC })));
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(SERVICE, new Binder());
		board.show();
		idle(1000);
		musicAppSays(LockScreenView.PLAYSTATE_CHANGED, true, "First Song");
	}

	private void musicAppSays(String action, boolean playing, String track) {
		activity.sendBroadcast(new Intent(action).putExtra("playing", playing).putExtra("track", track)
				.putExtra("artist", "The Singer"));
		idle(300);
	}

	private List<String> commandsSent() {
		List<String> commands = new ArrayList<>();
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.oppo.music.musicservicecommand".equals(intent.getAction()) && MUSIC.equals(intent.getPackage())) {
				commands.add(intent.getStringExtra("command"));
			}
		}
		return commands;
	}

	@Test
	public void thePanelShowsTheTrackAndItsButtonsCommandTheMusicApp() {
		playFirstSong();
		assertEquals(View.VISIBLE, find(R.id.lockscreen_music).getVisibility());
		assertEquals("First Song", text(R.id.lockscreen_song_name));
		assertEquals("The Singer", text(R.id.lockscreen_singer));

		for (int button : new int[] { R.id.lockscreen_pre, R.id.lockscreen_play, R.id.lockscreen_next }) {
			tap(find(button), 1000);
			idle(600);
		}
		assertEquals(List.of("previous", "pause", "next"), commandsSent());

		musicAppSays(LockScreenView.META_CHANGED, true, "Second Song");
		assertEquals("Second Song", text(R.id.lockscreen_song_name));
		musicAppSays(LockScreenView.PLAYSTATE_CHANGED, false, "Second Song");
		assertEquals(R.drawable.lockscreen_music_play,
				shadowOf(((android.widget.ImageView) find(R.id.lockscreen_play)).getDrawable()).getCreatedFromResId());
		tap(find(R.id.lockscreen_play), 1000);
		assertEquals(List.of("previous", "pause", "next", "play"), commandsSent());
	}

	@Test
	public void losingTheMusicServiceHidesThePanel() {
		playFirstSong();
		assertEquals(View.VISIBLE, find(R.id.lockscreen_music).getVisibility());

		for (ServiceConnection connection : shadowOf(activity.getApplication()).getBoundServiceConnections()) {
			connection.onServiceDisconnected(SERVICE);
		}
		idle(300);
		assertEquals(View.INVISIBLE, find(R.id.lockscreen_music).getVisibility());
	}
}
