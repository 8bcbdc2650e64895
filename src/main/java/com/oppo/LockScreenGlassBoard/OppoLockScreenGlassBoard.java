package com.oppo.LockScreenGlassBoard;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.keyguard.base.BatteryStatus;
import com.android.keyguard.base.ColorKeyguardCtrl;
import com.android.keyguard.base.KeyguardUpdateMonitorCallback;
import com.android.keyguard.base.ViewMediatorCallback;
import com.oppo.lockutils.CurrentTime;
import com.oppo.lockutils.OppoLockUtils;
import com.oppo.music.MusicPlayer;

import java.util.Iterator;
import java.util.List;

public class OppoLockScreenGlassBoard extends ColorKeyguardCtrl implements OppoLockUtils.IUpdateListener, LockScreenView.FinishCallBack, MusicPlayer.IMusicStateChangeListener {
	private static final String TAG = "OppoLockScreenGlassBoard";
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_LIFE = false;
	private static final HandlerThread workThread = new HandlerThread("unreader-loader");
	private static final Handler mWorker;

	private CurrentTime mCurrentTime;

	private OppoLockUtils mOppoLockUtils;

	public LockScreenView mLockScreenView;
	private boolean isLockEnd = true;

	private final BitmapFactory.Options mOptionsARGB = new BitmapFactory.Options();
	private int mScreenWidth;
	private int mScreenHeight;
	private Context mContext;
	private MusicPlayer mMusicPlayer;
	private AudioManager mAudioManager;
	private Bitmap mBitmap;

	static {
		workThread.start();
		mWorker = new Handler(workThread.getLooper());
	}

	private void debugLog(String log) {
		if (DEBUG) {
			android.util.Log.i(TAG, log);
		}
	}

	private void debugLifeLog(String log) {
		if (DEBUG_LIFE) {
			android.util.Log.i(TAG, log);
		}
	}
	
	public void onScreenTurnedOn() {
		debugLifeLog("onScreenOn");
		if(mLockScreenView != null) {
			mLockScreenView.handleScreenOn();
		}
		super.onScreenTurnedOn();
	}
	
	public void onScreenTurnedOff() {
		debugLifeLog("onScreenOff");
		if(mLockScreenView != null) {
			mLockScreenView.handleScreenOff();
		}
		super.onScreenTurnedOff();
	}
	
	public OppoLockScreenGlassBoard(Context context) {
		super(context);
		Log.i(TAG, "OppoLockScreenGlassBoard,=============Constructor=============");
		this.mContext = context;
	}

	@Override
	public int beInflated(Context foreignContext, ViewGroup host, int flag) {
		debugLifeLog("inflate, ===================== inflate =====================");
		debugLifeLog("inflate,foreignContext = " + foreignContext);
		this.mContext = foreignContext;
		this.initOtherFunc();
		mLockScreenView = new LockScreenView(mContext, this);
		setContentView(mLockScreenView);
		return super.beInflated(foreignContext, host, flag) | 6;
	}

	public void doErrorAnim(String errorText, int showTime) {
		debugLog("doErrorAnim");
		if (mLockScreenView != null) {
			mLockScreenView.startErrorEffect(errorText, showTime);
		}
	}

	public void doDismissNormalAnim() {
		debugLog("doDismissNormalAnim");
		if (mLockScreenView != null) {
			mLockScreenView.setVisibility(View.INVISIBLE);
			mLockScreenView.setBoardVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if (mLockScreenView != null) {
			mLockScreenView.inflatLockLayout();
		}
	}

	@Override
	public void setKeyguardDoneCallback(ViewMediatorCallback service) {
		super.setKeyguardDoneCallback(service);
		if (mLockScreenView != null) {
			mLockScreenView.setViewMediatorCallback(service);
		}
	}

	public void keyguardDone() {
		debugLog("keyguardDone");
		this.keyguardDone(0);
	}

	public void initOtherFunc() {
		Utils.printVersion();
		debugLog("initOtherFunc");
		mOppoLockUtils = OppoLockUtils.getOppoLockUtils(mContext);
		mOppoLockUtils.setUpdateListener(this);
		mCurrentTime = new CurrentTime(mContext, R.string.full_wday_month_day_no_year);
		mMusicPlayer = MusicPlayer.getMusicPlayer(mContext,true);
		mMusicPlayer.setIMusicStateChangeListener(this);
		if (isMusicRunning()) {
			mMusicPlayer.beginForLockScreen();
		}
		mEmailComponent = new ComponentName("com.android.email", "com.android.email.activity.Welcome");
		mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean isMusicRunning() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List procList = am.getRunningAppProcesses();
		if (procList == null || procList.size() == 0) {
			return false;
		}
		boolean isRun = false;
		Iterator it = procList.iterator();
		ActivityManager.RunningAppProcessInfo appProcInfo;
		while (it.hasNext()) {
			appProcInfo = (ActivityManager.RunningAppProcessInfo) it.next();
			if (appProcInfo == null)
				continue;
			if (appProcInfo.pkgList == null)
				continue;
			String procName = appProcInfo.processName;
			if (procName.equals("com.oppo.music")) {
				return true;
			}

		}
		return isRun;
	}

	public void onDestroy() {
		try {
			mContext.unregisterReceiver(mBroadCastReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		debugLifeLog("onDestroy");
	}

	public void hide() {

		mLockScreenView.onDisplayMissCall(0, 0, 0);
		debugLifeLog("hide");
		try {
			mContext.unregisterReceiver(mBroadCastReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (mOppoLockUtils != null) {
			mOppoLockUtils.onPause();
		}
		if (mLockScreenView != null) {
			mLockScreenView.onPause();
		}
		if (mMusicPlayer != null) {
			mMusicPlayer.onPause();
		}
	}

	public void show() {
		debugLifeLog("show mLockScreenView =" + mLockScreenView);

		if (mContext != null) {
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			mContext.registerReceiver(this.mBroadCastReceiver, localIntentFilter);
		}

		if (mOppoLockUtils != null) {
			mOppoLockUtils.onResume();
			mOppoLockUtils.requestUpdateSiminfo();
		}

		if (mMusicPlayer != null) {
			if (isMusicRunning()) {
				mMusicPlayer.beginForLockScreen();
			}
			mMusicPlayer.onResume();
		}

		if (mLockScreenView != null) {
			mLockScreenView.onResume();

		}

		updateMissCall();
	}

	private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
				debugLog("ACTION_SCREEN_ON mLockScreenView =" + mLockScreenView);
				if (mLockScreenView != null) {
					mLockScreenView.onScreenOnCall();
				}
			}
			if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
				debugLog("ACTION_SCREEN_OFF");
				if (mLockScreenView != null) {
					mLockScreenView.onScreenOffCall();
				}
			}
		}
	};

	private ComponentName mMarketComponent;
	private ComponentName mMessageComponent;
	private ComponentName mEmailComponent;
	private ComponentName mPhoneComponent;

	@Override
	public void FinishedUnlock() {
		debugLog("FinishedUnlock");
		if (mLockScreenView != null) {
			mLockScreenView.clearUnUpdateBitmap();
		}
		keyguardDone();
	}

	@Override
	public void startMusicPlayer() {
		debugLog("startMusicPlayer");
	}

	@Override
	public void startCamera() {
		debugLog("startCamera");
	}

	@Override
	public void ChangeSoundMode() {
		debugLog("ChangeSoundMode");

		mOppoLockUtils.setRinterMode(!isSilentMode(), false);
	}

	@Override
	public void startMessage() {
		debugLog("startMessage");
	}

	@Override
	public void startCallprocess() {
		debugLog("startCallprocess");
	}

	@Override
	public boolean playMusic() {
		debugLog("playMusic");
		boolean bplay = false;
		if (mMusicPlayer != null && (!mMusicPlayer.isPlaying())) {
			mMusicPlayer.play();
			bplay = true;

		}
		return bplay;
	}

	@Override
	public boolean pauseMusic() {
		debugLog("pauseMusic");
		boolean bpause = false;
		if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
			mMusicPlayer.pause();
			bpause = true;
		}

		return bpause;
	}

	@Override
	public boolean playNextMusic() {
		debugLog("playNextMusic");
		if (mMusicPlayer != null) {
			mMusicPlayer.next();
		}
		return true;
	}

	@Override
	public boolean playPrevsMusic() {
		debugLog("playPrevsMusic");
		if (mMusicPlayer != null) {
			mMusicPlayer.prev();
		}
		return true;
	}

	@Override
	public String getTrackName() {
		debugLog("getTrackName");
		return (mMusicPlayer != null ? mMusicPlayer.getTrackName() : "");
	}

	@Override
	public String getArtistName() {
		debugLog("getArtistName");
		return (mMusicPlayer != null ? mMusicPlayer.getArtistName() : "");
	}

	@Override
	public Bitmap getAlbumCover() {
		debugLog("getAlbumCover");
		return null;
	}

	@Override
	public boolean isPlaying() {
		debugLog("isPlaying ");
		boolean isPlaying = false;
		if (mMusicPlayer != null) {
			debugLog("isPlaying mMusicPlayer.isPlaying()" + mMusicPlayer.isPlaying());
			isPlaying = mMusicPlayer.isPlaying();
		}
		return isPlaying;
	}

	@Override
	public boolean isSilentMode() {
		debugLog("isSilentMode");
		return (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
	}

	@Override
	public void updateMissCall() {
		debugLog("updateMissCall");
		mWorker.removeCallbacks(work);
		mWorker.post(work);
	}

	@Override
	public String getDate() {
		debugLog("getDate");
		mCurrentTime.setTimeFormat();
		return mCurrentTime.getCurrentDate() + "  ";
	}

	public void onPlayStatechanged() {
		if (mLockScreenView != null) {
			mLockScreenView.updateMusicScreen();
		}
	}

	public void onMetaChanged() {
		if (mLockScreenView != null) {
			mLockScreenView.updateMusicScreen();
		}
	}

	private Runnable work = new Runnable() {
		@Override
		public void run() {
			updateMissCallAndSms();
		}
	};

	public void updateMissCallAndSms() {
		int missMes = mOppoLockUtils.getNewSmsCount() + mOppoLockUtils.getNewMmsCount();
		int missCall = mOppoLockUtils.getMissedCallCount();
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_SMS_COUNT, missMes);
		bundle.putInt(KEY_CALL_COUNT, missCall);
		message.setData(bundle);
		mUpdateSms.sendMessage(message);
	}

	private final int MESSAGE_MARKET = 0;
	private final int MESSAGE_MMS = 1;
	private final int MESSAGE_EMAIL = 2;
	private final int MESSAGE_PHONE = 3;
	private final String KEY_SMS_COUNT = "KEY_SMS_COUNT";
	private final String KEY_CALL_COUNT = "KEY_CALL_COUNT";

	Handler mUpdateSms = new Handler() {

		public void handleMessage(Message msg) {
			if (mLockScreenView != null) {
				Bundle b = msg.getData();
				int missMes = b.getInt(KEY_SMS_COUNT);
				int missCall = b.getInt(KEY_CALL_COUNT);
				mLockScreenView.onDisplayMissCall(missMes, missCall, 0);
			} else {
				Log.i(TAG, "handleMessage, null == mLockScreenView ");
			}
		}

	};

	public void onUnreadSmsChanged() {
		debugLog("onUnreadSmsChanged");

		updateMissCall();
	}

	public void onUnreadPhoneCallChanged() {
		debugLog("onUnreadPhoneCallChanged");

		updateMissCall();

	}

	public void onRefreshBatteryInfo(boolean charging, int level, boolean pockMode) {
	}

	public void onTimechanged() {
	}

	public boolean isEmpty(String s) {
		if (s == null) {
			return true;
		}
		if (s.replaceAll("\\s", "").equals("")) {
			return true;
		}
		return false;
	}

	public void onSimInfoChange(String operater1, String operater2) {
		boolean empty1 = isEmpty(operater1);
		boolean empty2 = isEmpty(operater2);
		String text = empty1 && empty2 ? mContext.getString(R.string.noservice)
				: empty1 ? operater2 : empty2 ? operater1 : operater1 + "  " + operater2;
		if (mLockScreenView != null) {
			mLockScreenView.onSimInfoChange(true, text);
		}
	}

    public void onMusicServiceConnected() {
        if(mLockScreenView != null && mMusicPlayer != null && mMusicPlayer.isPlaying()){
            mLockScreenView.updateMusicScreen();
        }
    }

    public void onMusicServiceDisconnected() {
        debugLog("onMusicServiceDisconnected , MusicService disconnected");
        if (mLockScreenView != null) {
            mLockScreenView.setMusicGone();
        }
    }
    
    public void OnMusicQueueChanged() {
    }
    
    public void OnMusicPlaybackCompleted() {
    }

	public KeyguardUpdateMonitorCallback getKeyguardUpdateMonitorCallback() {
		return mKeyguardUpdateMonitorCallback;
	}

	private KeyguardUpdateMonitorCallback mKeyguardUpdateMonitorCallback = new KeyguardUpdateMonitorCallback() {
		public void onTimeChanged(Intent intent) {
			debugLog("onTimeChanged!");
			if (mLockScreenView != null) {
				mLockScreenView.timeChanged();
			}
		}

		public void onRefreshBatteryInfo(BatteryStatus status) {
			debugLog("onRefreshBatteryInfo!");
			if (mLockScreenView != null) {
				mLockScreenView.onRefreshBatteryInfo(status);
			}
		}
	};

	@Override
	public void onVisibilityChanged(int visibility) {
		doSetLockscreenViewVisibility(visibility);
		super.onVisibilityChanged(visibility);
	}

	public void doSetLockscreenViewVisibility(int visibility) {
		debugLog("doSetLockscreenViewVisibility, visibility = " + visibility);
		if (mLockScreenView != null) {
			mLockScreenView.setBoardVisibility(visibility);
			if (View.VISIBLE == visibility) {
				mLockScreenView.recoverState();
			}
		}
	}

	@Override
	public void reSetKeyguardStatus() {

	}

}
