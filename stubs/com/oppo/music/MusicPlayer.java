/*
 * Stand-in for the client library of the phone's music app (com.oppo.music), which can't be had:
 * only what the plug-in calls. It binds the app's playback service, follows the app's play-state and
 * track broadcasts, and sends the app its commands as broadcasts. The music app itself is not rebuilt.
 */
package com.oppo.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MusicPlayer {
	public interface IMusicStateChangeListener {
		void onPlayStatechanged();

		void onMetaChanged();

		void onMusicServiceConnected();

		void onMusicServiceDisconnected();
	}

	private static final String MUSIC_PACKAGE = "com.oppo.music";
	private static final String PLAYSTATE_CHANGED = "com.oppo.music.service.playstate_changed";
	private static final String META_CHANGED = "com.oppo.music.service.meta_changed";
	private static final String SERVICE_COMMAND = "com.oppo.music.musicservicecommand";

	private static MusicPlayer sInstance;
	private final Context mContext;
	private IMusicStateChangeListener mListener;
	private boolean mBound = false;
	private boolean mResumed = false;
	private boolean mPlaying = false;
	private String mTrack = "";
	private String mArtist = "";

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (mListener != null) {
				mListener.onMusicServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
			mPlaying = false;
			if (mListener != null) {
				mListener.onMusicServiceDisconnected();
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPlaying = intent.getBooleanExtra("playing", mPlaying);
			if (intent.hasExtra("track")) {
				mTrack = intent.getStringExtra("track");
			}
			if (intent.hasExtra("artist")) {
				mArtist = intent.getStringExtra("artist");
			}
			if (mListener == null) {
				return;
			}
			if (PLAYSTATE_CHANGED.equals(intent.getAction())) {
				mListener.onPlayStatechanged();
			} else {
				mListener.onMetaChanged();
			}
		}
	};

	private MusicPlayer(Context context) {
		mContext = context;
	}

	public static synchronized MusicPlayer getMusicPlayer(Context context, boolean forLockScreen) {
		if (sInstance == null || sInstance.mContext != context) {
			sInstance = new MusicPlayer(context);
		}
		return sInstance;
	}

	public void setIMusicStateChangeListener(IMusicStateChangeListener listener) {
		mListener = listener;
	}

	public void beginForLockScreen() {
		if (!mBound) {
			mBound = mContext.bindService(new Intent().setPackage(MUSIC_PACKAGE), mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	public void onResume() {
		if (!mResumed) {
			IntentFilter filter = new IntentFilter(PLAYSTATE_CHANGED);
			filter.addAction(META_CHANGED);
			mContext.registerReceiver(mReceiver, filter);
			mResumed = true;
		}
	}

	public void onPause() {
		if (mResumed) {
			mContext.unregisterReceiver(mReceiver);
			mResumed = false;
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public String getTrackName() {
		return mTrack;
	}

	public String getArtistName() {
		return mArtist;
	}

	public void play() {
		sendCommand("play");
	}

	public void pause() {
		sendCommand("pause");
	}

	public void next() {
		sendCommand("next");
	}

	public void prev() {
		sendCommand("previous");
	}

	private void sendCommand(String command) {
		mContext.sendBroadcast(new Intent(SERVICE_COMMAND).setPackage(MUSIC_PACKAGE).putExtra("command", command));
	}
}
