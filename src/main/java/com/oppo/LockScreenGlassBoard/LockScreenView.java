/*
 * Shows a lock screen whose visible face is a 3D surface. Three hidden 2D layouts (date and clock,
 * music controls, charge state) are copied out of their drawing caches into bitmaps and passed to
 * that surface as textures. Refreshes go through mHandler: the notify methods drop any pending
 * message of the same kind and post a delayed one, and the handler takes snapshots only while the
 * keyguard is in restricted input mode. Touches go to RotateController, and its trigger posts
 * UNLOCK, which hides the board and reports to the host callback. inflatLockLayout must run before
 * most other methods because it assigns the view fields they use. Battery data comes from
 * onRefreshBatteryInfo and from a receiver registered while the view is attached.
 */
package com.oppo.LockScreenGlassBoard;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.keyguard.base.BatteryStatus;
import com.android.keyguard.base.ViewMediatorCallback;
import com.oppo.lockdateformat.LockDateFormat;
import com.oppo.lockutils.CurrentTime;

import java.util.Date;

/**
 * Frame that hosts the inflated layout and feeds snapshots of its 2D parts to the 3D surface.
 */
public class LockScreenView extends FrameLayout {
	/**
	 * Gates myDebugLog and the notify logs only; Log.i calls outside those helpers always log.
	 */
	private static final boolean DEBUG = false;
	private static final String TAG = "LockScreenView";

	private LinearLayout mRoot;
	private RotateController mRotateController;
	private MsSurfaceView mLockScreen3d;

	/**
	 * Host-side hooks. In this view, isPlaying, getArtistName and getTrackName fill the music
	 * area, updateMissCall runs during initialisation, FinishedUnlock runs on UNLOCK and
	 * reSetKeyguardStatus runs on a portrait configuration change; the whole object is also passed
	 * to RotateController.
	 */
	interface FinishCallBack {

		String getTrackName();

		String getArtistName();

		Bitmap getAlbumCover();

		boolean isPlaying();

		boolean playMusic();

		boolean pauseMusic();

		boolean playNextMusic();

		boolean playPrevsMusic();

		String getDate();

		void FinishedUnlock();

		void startCallprocess();

		void startCamera();

		void startMessage();

		void updateMissCall();

		void startMusicPlayer();

		boolean isSilentMode();

		void ChangeSoundMode();

		void reSetKeyguardStatus();

	}

	/**
	 * Host callback set by the constructor; isMusicPlay returns false while it is null.
	 */
	private FinishCallBack mDevice = null;
	private RelativeLayout mLockScreen2d;
	private ImageView mMissPhone;
	private ImageView mMissSms;
	private FrameLayout mMusicHost;
	private RelativeLayout mChargeHost;
	private FrameLayout mNecessary;
	private LockSreenChargeView mLockSreenChargeView;
	private LockSreenChargeAnimation mChargeAinmation;
	/**
	 * mFront, mFrontMusic and mFrontCharge hold the copied snapshots given to the 3D surface;
	 * clearUnUpdateTexture recycles them.
	 */
	private Bitmap mFront;
	private Bitmap mFrontMusic;
	private Bitmap mFrontCharge;
	private OppoDigitalLockSreenClock mDigitalClock;
	private boolean mIsScreenOn = false;
	private PowerManager mPowerManager = null;
	private boolean createFlag = false;
	private TextView mDate;
	private String mDateFormatString;
	private TextView mSinger;
	private TextView mSongname;
	private ImageView mChargeView;
	private ImageView mPreButton;
	private ImageView mNextButton;
	private ImageView mPlayButton;
	private String mMusicSong;
	private String mMusicSinger;
	private LinearLayout mMusicScreen;
	/**
	 * Set on the first dispatchDraw so that mNecessary is sized only once.
	 */
	private boolean mIsInited = false;
	private TextView mErrorText = null;
	private TextView mSimInfo = null;
	private TextView mOwnerInfoText = null;
	private TextView mTextView = null;
	private TextView mTextViewEvent = null;
	private TextView mTextViewEmail = null;
	private LinearLayout mTextLinearLayout = null;
	private boolean mIsShowMusicView = false;

	public static final String PLAYSTATE_CHANGED = "com.oppo.music.service.playstate_changed";
	public static final String META_CHANGED = "com.oppo.music.service.meta_changed";
	private static final String TMPEMAIL = "temp_email";

	/**
	 * Registered in onAttachedToWindow for both actions, but only the additional-battery action is
	 * handled here.
	 */
	private BroadcastReceiver mMusicListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ADDITIONAL_BATTERY_CHANGED")) {
				boolean state = intent.getBooleanExtra("chargefastcharger", false);
				int temperature = intent.getIntExtra("temperature", 40);
				myDebugLog("ACTION_ADDITIONAL_BATTERY_CHANGED temperature = "
						+ temperature);
				// Maps temperature to a hint: 5 gives -1, 50 gives 1, and the default of 40 (used
				// when the extra is missing) gives 0.
				int hintFlag = 0;
				if (temperature < 10) {
					hintFlag = -1;
				} else if (temperature > 45) {
					hintFlag = 1;
				}
				mTemperature = temperature;
				// A hint appears only when this broadcast turns fast charging off and the
				// temperature is out of range; e.g. previously fast, state false, temperature 48
				// calls showChargeHint(1).
				if (mIsFastCharging && !state && hintFlag != 0) {
					showChargeHint(hintFlag);
				}
				// The display switches only when the fast-charge flag changes, so repeated
				// broadcasts with the same flag leave the views alone.
				if (mIsFastCharging != state) {
					mIsFastCharging = state;
					if (mBatteryStatus != null)
						mLevel.setText(mBatteryStatus.level + "%");
					mLevel.setVisibility(mIsFastCharging ? View.VISIBLE
							: View.GONE);
					if (mIsFastCharging)
						hideChargeHint();
					mChargeAinmation.setFastChargeFlag(mIsFastCharging);
					// Fast charging hides the icon, shows the level text and re-snapshots the
					// charge host. Otherwise the icon returns, and updateChargeView redraws
					// because the flag is now false.
					if (mChargeView != null && mIsFastCharging) {
						mChargeView.setVisibility(View.INVISIBLE);
						mLevel.setVisibility(View.VISIBLE);
						updateChargeViewForQuick();
						updateMusicScreen();
					} else {
						mChargeView.setVisibility(View.VISIBLE);
						updateChargeView();
						updateMusicScreen();
					}
				}
				return;
			}
		}
	};

	private TextView mHint1 = null;
	private TextView mHint2 = null;
	private TextView mHint3 = null;
	private TextView mLevel = null;
    private boolean mIsCharging = false;
	private boolean mIsFastCharging = false;
	private int mTemperature = 50;

	/**
	 * A flag of -1 picks the low texts and 1 picks the high texts; all three hints then show for
	 * 10000 ms.
	 */
	private void showChargeHint(int flag) {
		if (mHint1 != null) {
			mHint2.setText(R.string.charge_hint_low1);
			mHint3.setText(R.string.charge_extra);
		}
		if (-1 == flag) {
			mHint1.setText(R.string.charge_hint_low);
			mHint2.setText(R.string.charge_hint_low1);
		} else if (1 == flag) {
			mHint1.setText(R.string.charge_hint_high);
			mHint2.setText(R.string.charge_hint_high1);
		}
		mHint1.setVisibility(View.VISIBLE);
		mHint2.setVisibility(View.VISIBLE);
		mHint3.setVisibility(View.VISIBLE);
		// Removing the pending hide first means a repeated call restarts the 10-second window
		// instead of hiding early.
		removeCallbacks(mRemoveHintRunnable);
		postDelayed(mRemoveHintRunnable, 10000);
	}

	private void hideChargeHint() {
		mHint1.setVisibility(View.GONE);
        mHint2.setVisibility(View.GONE);
		mHint3.setVisibility(View.GONE);
	}

	/**
	 * Hides the hints and calls updateMusicScreen, which queues a new music snapshot if the screen
	 * is on.
	 */
	private Runnable mRemoveHintRunnable = new Runnable() {
		public void run() {
			hideChargeHint();
			updateMusicScreen();
		}
	};

	/**
	 * Affects only the 3D surface, not this frame, and does nothing before inflatLockLayout has
	 * found that surface.
	 */
	public void setBoardVisibility(int visibilty) {
		if (DEBUG) {
			Log.i(TAG, "setVisibility " + visibilty);
		}
		if (mLockScreen3d != null) {
			mLockScreen3d.setVisibility(visibilty);
		}
	}

	private void myDebugLog(String log) {
		if (DEBUG)
			Log.i(TAG, log);
	}

	/**
	 * Message codes for mHandler; PAUSE and RESUME come from onPause and onResume.
	 */
	private static final int UNLOCK = 8000;
	private static final int UPDATE_MUSICSCREEN = 8002;
	private static final int UPDATE = 8003;
	private static final int PAUSE = 8004;
	private static final int RESUME = 8005;
	private static final int UPDATE_CHARGE = 8006;

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that builds this
	 * view. The three snapshot cases do nothing unless isKeyguardShow is true.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			myDebugLog("msg.what =" + msg.what);
			switch (msg.what) {
			// The board is hidden before the host is told, so the surface is gone when
			// FinishedUnlock runs.
			case UNLOCK:
				setBoardVisibility(View.GONE);
				mDevice.FinishedUnlock();
				break;
			case UPDATE_MUSICSCREEN:
				if (isKeyguardShow(mContext))
					updateLockScreenMusicView();
				break;
			case UPDATE:
				if (isKeyguardShow(mContext))
					updateTimeView();
				break;
			case PAUSE:
				updateWhenPause();
				break;
			case RESUME:
				updateWhenResume();
				break;
			case UPDATE_CHARGE:
				if (isKeyguardShow(mContext))
					updateChargeView();
				break;
			}
		}
	};

	/**
	 * Does not inflate anything; the caller must call inflatLockLayout before methods that touch
	 * the child views.
	 */
	public LockScreenView(Context context, FinishCallBack callBack) {
		super(context);

		mContext = context;
		mDevice = callBack;
		createFlag = false;
        // With no status, initChargingScreen and updateChargingScreen do nothing until
        // onRefreshBatteryInfo supplies one.
        mBatteryStatus = null;
	}

	private boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		return powerManager.isScreenOn();
	}

	/**
	 * Returns true only for a non-null context whose KeyguardManager reports restricted input
	 * mode.
	 */
	private boolean isKeyguardShow(Context context) {
		if (context != null) {
			KeyguardManager mKeyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);

			if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
				return true;
			}
		}
		return false;
	}

	public void inflatLockLayout() {
		Context context = getContext();

		LayoutInflater inflater = LayoutInflater.from(context);
		myDebugLog("inflatLockLayout");
		// Inflated with attachToRoot true, so the layout's views become children of this frame and
		// findViewById below can find them.
		inflater.inflate(R.layout.lockscreen_glassboard, this, true);

		mRoot = (LinearLayout) findViewById(R.id.root);
		mNecessary = (FrameLayout) findViewById(R.id.necessary);
		mLockScreen2d = (RelativeLayout) findViewById(R.id.lockscreen2d);
		// The 2D, music and charge hosts stay invisible with their drawing caches enabled; they
		// are used as sources for texture copies, not shown directly.
		mLockScreen2d.setVisibility(View.INVISIBLE);
		mLockScreen2d.setDrawingCacheEnabled(true);
		mDigitalClock = (OppoDigitalLockSreenClock) findViewById(R.id.locksreen_locktime);
		mDigitalClock.setUpdateView(this);

		mMusicHost = (FrameLayout) findViewById(R.id.musicHost);
		mMusicHost.setVisibility(View.INVISIBLE);
		mMusicHost.setDrawingCacheEnabled(true);
		{
			mChargeHost = (RelativeLayout) findViewById(R.id.chargeHost);
			mChargeHost.setVisibility(View.INVISIBLE);
			mChargeHost.setDrawingCacheEnabled(true);
		}
		mDate = ((TextView) findViewById(R.id.date));
		myDebugLog("mDevice.getDate() = " + mDevice.getDate());
		LockDateFormat dateFormat = new LockDateFormat(mContext);
		mDateFormatString = LockDateFormat.getDateFormatString();
		// Builds the date text from the current format string and the present time.
		CharSequence DateStr = CurrentTime.formatForLockScreen(
				mDateFormatString, new Date(), true).toString();

		mDate.setText(DateStr);

		{
			mHint1 = (TextView) findViewById(R.id.hint1);
			mHint2 = (TextView) findViewById(R.id.hint2);
			mHint3 = (TextView) findViewById(R.id.hint3);
			mLevel = (TextView) findViewById(R.id.level);

			mChargeView = (ImageView) findViewById(R.id.locksreenchargeview);
			mLockSreenChargeView = new LockSreenChargeView(mContext);
			mChargeAinmation = ((LockSreenChargeAnimation) findViewById(R.id.locksreenchargeanim));
			mChargeAinmation
					.setLockSreenChargeView(mLockSreenChargeView);

			mLockScreen3d = ((MsSurfaceView) findViewById(R.id.lockscreen3d));

			// The controller becomes this view's touch listener, and its trigger only posts
			// UNLOCK, so unlocking runs later from mHandler rather than inside the touch callback.
			mRotateController = new RotateController(mContext, mDevice,
					mRoot, mChargeAinmation);
			Rotate3dAnimation.OnTriggerListener onTriggerListener = new Rotate3dAnimation.OnTriggerListener() {
				@Override
				public void onTrigger() {
					Message msg = Message.obtain();
					msg.what = UNLOCK;
					mHandler.sendMessage(msg);
				}
			};
			mRotateController.setOnTriggerListener(onTriggerListener);
			setOnTouchListener(mRotateController);
		}

		{
			// Missed-call and message indicators start hidden; onDisplayMissCall makes them
			// visible when counts are above zero.
			mMissPhone = (ImageView) findViewById(R.id.lockscreen_msphone);
			mMissPhone.setVisibility(View.INVISIBLE);
			mTextView = (TextView) findViewById(R.id.event);
			mTextView.setVisibility(View.INVISIBLE);

			mMissSms = (ImageView) findViewById(R.id.lockscreen_mssms);
			mMissSms.setVisibility(View.INVISIBLE);
			mTextViewEvent = (TextView) findViewById(R.id.eventone);
			mTextViewEvent.setVisibility(View.INVISIBLE);

			mTextViewEmail = (TextView) findViewById(R.id.eventtwo);
			mTextViewEmail.setVisibility(View.INVISIBLE);
			mTextLinearLayout = (LinearLayout) findViewById(R.id.eventtail);
			mTextLinearLayout.setVisibility(View.INVISIBLE);
			updateMissCallView();
		}

		mSimInfo = (TextView) findViewById(R.id.siminfo);
		mMusicScreen = (LinearLayout) findViewById(R.id.lockscreen_music);
		mPreButton = (ImageView) findViewById(R.id.lockscreen_pre);

		mPlayButton = (ImageView) findViewById(R.id.lockscreen_play);
		mNextButton = (ImageView) findViewById(R.id.lockscreen_next);
		mSongname = (TextView) findViewById(R.id.lockscreen_song_name);
		mSinger = (TextView) findViewById(R.id.lockscreen_singer);
		mPlayButton.setImageResource(R.drawable.lockscreen_music_pause);
		mPreButton.setImageResource(R.drawable.lockscreen_music_pre);
		mNextButton.setImageResource(R.drawable.lockscreen_music_next);
		mMusicScreen.setVisibility(View.INVISIBLE);
		mMusicScreen.setDrawingCacheEnabled(true);

		mErrorText = (TextView) findViewById(R.id.error_info);
		// Defers initLockScreenView until this thread's message queue is next idle instead of
		// running it inside this call.
		RunnerAfterMainUI.runAfterMainUI(runnable);
		// Seeds the animation's level only if onRefreshBatteryInfo has already delivered a status.
		if (mChargeAinmation != null && mBatteryStatus != null) {
			mChargeAinmation.initBatteryLevel(mBatteryStatus.level);
		}
	}

	/**
	 * Hides the error text and re-snapshots the 2D layout 15 ms later; that refresh is skipped if
	 * the screen is off.
	 */
	private Runnable showErrorInfo = new Runnable() {
		public void run() {
			if (mErrorText != null) {
				Log.i(TAG, "startErrorEffect, hide mErrorText");
				mErrorText.setVisibility(View.GONE);
				notifyUpdateView(15, false);
			}
		}
	};

	/**
	 * Shakes the board, shows the text, and hides it showTime ms later. Removing the pending hide
	 * first restarts the timer, so two calls 1000 ms apart with showTime 3000 hide the text 3000
	 * ms after the second.
	 */
	protected void startErrorEffect(String errorText, int showTime) {
		if (mRotateController != null) {
			mRotateController.startShake3dAnimation();
		}

		if (mErrorText != null) {
			mErrorText.setText(errorText);
			mErrorText.setVisibility(View.VISIBLE);
			notifyUpdateView(15, false);
		}

		mHandler.removeCallbacks(showErrorInfo);
		mHandler.postDelayed(showErrorInfo, showTime);
	}

	/**
	 * Idle-time initialisation; if the screen is already off by then, the charge animation is
	 * stopped.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			myDebugLog("runnable run");
			initLockScreenView();
			if (null != mChargeAinmation && !isScreenOn(mContext)) {
				mChargeAinmation.endChargeAnim();
			}
		}
	};
	private Context mContext;
    BatteryStatus mBatteryStatus;

	/**
	 * Order: charge display from the stored status, a missed-call refresh from the host, music
	 * controls if music is playing, then a 2D snapshot after 30 ms. isInit true makes the snapshot
	 * post even with the screen off.
	 */
	public void initLockScreenView() {
		myDebugLog("initLockScreenView isMusicPlay() =" + isMusicPlay());

		initChargingScreen();
		mDevice.updateMissCall();

		if (isMusicPlay()) {
			mIsShowMusicView = true;
			mRotateController.setMusicIsPlay(true);
			if (isMusicPlay()) {
				mPlayButton
						.setImageResource(R.drawable.lockscreen_music_pause);
			} else {
				mPlayButton.setImageResource(R.drawable.lockscreen_music_play);
			}
			mPreButton.setImageResource(R.drawable.lockscreen_music_pre);
			mNextButton.setImageResource(R.drawable.lockscreen_music_next);
			mMusicSinger = mDevice.getArtistName();
			mMusicSong = mDevice.getTrackName();
			// A null artist or the literal "<unknown>" is shown as an empty string; the track name
			// is shown as returned.
			if (mMusicSinger == null || "<unknown>".equals(mMusicSinger)) {
				mMusicSinger = "";
			}
			if (mMusicSong == null) {
			}
			mSinger.setText(mMusicSinger);
			mSongname.setText(mMusicSong);
			updateMusicScreen();
		}
		notifyUpdateView(30, true);
	}

	public boolean isMusicPlay() {
		if (mDevice != null) {
			return mDevice.isPlaying();
		}
		return false;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// In portrait the board is reset and shown. The second notify drops the UPDATE posted by
		// the first, so one snapshot follows 600 ms later if the screen is on.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mLockScreen3d != null) {
				myDebugLog("onConfigurationChanged");
				mDevice.reSetKeyguardStatus();
				setBoardVisibility(View.VISIBLE);
				notifyUpdateView(450, false);
				notifyUpdateView(600, false);
			}
		} else {
			// Any orientation other than portrait hides the 3D board.
			setBoardVisibility(View.GONE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Runs after the children have drawn, so getWidth and getHeight are already set when
		// mNecessary is sized.
		if (!mIsInited) {
			initNecesscaryLayout();
			mIsInited = true;
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		myDebugLog("onSizeChanged start w = " + w + " h=" + h);
		// always report portrait dimensions
		if (w > h) {
			// Only the values passed to super are swapped; e.g. 1920 by 1080 becomes 1080 by 1920,
			// while oldw and oldh are passed unchanged.
			int temp = w;
			w = h;
			h = temp;
			myDebugLog("exchange w and h");
		}
		myDebugLog("onSizeChanged end w = " + w + " h=" + h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Gives mNecessary a fixed size equal to this view's size at first draw; because mIsInited
	 * stays set, later size changes do not resize it.
	 */
	private void initNecesscaryLayout() {
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				getWidth(), getHeight());
		if (mNecessary != null) {
			mNecessary.setLayoutParams(localLayoutParams);
		}
	}

	/**
	 * Posts only while the screen is on or for init. Removing the pending message collapses a
	 * burst of calls into one refresh, delay ms after the last call.
	 */
	private void notifyMusicView(int delay, boolean isInit) {
		if (isScreenOn(mContext) || isInit) {
			if (DEBUG)
				Log.i(TAG, "notifyUpdateView");
			mHandler.removeMessages(UPDATE_MUSICSCREEN);
			Message msg = Message.obtain();
			msg.what = UPDATE_MUSICSCREEN;
			mHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Same debounce for the 2D snapshot; calls at t=0 with 30 and at t=10 with 300 produce a
	 * single UPDATE at t=310.
	 */
	public void notifyUpdateView(int delay, boolean isInit) {
		if (isScreenOn(mContext) || isInit) {
			if (DEBUG)
				Log.i(TAG, "notifyUpdateView");
			mHandler.removeMessages(UPDATE);
			Message msg = Message.obtain();
			msg.what = UPDATE;
			mHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Same debounce for the charge snapshot, using UPDATE_CHARGE.
	 */
	private void notifyChargeView(int delay, boolean isInit) {
		if (isScreenOn(mContext) || isInit) {
			if (DEBUG)
				Log.i(TAG, "notifyUpdateView");
			mHandler.removeMessages(UPDATE_CHARGE);
			Message msg = Message.obtain();
			msg.what = UPDATE_CHARGE;
			mHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Rebuilds the music host's cache and hands a copy to the surface; the copy is what the
	 * surface keeps, since the cache bitmap is recycled right after.
	 */
	public void updateLockScreenMusicView() {
		{
			mMusicHost.destroyDrawingCache();
			mMusicHost.buildDrawingCache();
			Bitmap bmp = mMusicHost.getDrawingCache();
			if (null != bmp && !bmp.isRecycled()) {
				mFrontMusic = bmp.copy(bmp.getConfig(), bmp.isMutable());
				mLockScreen3d.setMusicTexture(mFrontMusic);
				mLockScreen3d.requestRender();
				bmp.recycle();
			}
		}
	}

	/**
	 * Re-snapshots the charge host whatever the fast-charge flag says; the receiver and charging
	 * methods call it on the fast-charging paths.
	 */
	private void updateChargeViewForQuick() {
		{
			mChargeHost.destroyDrawingCache();
			mChargeHost.buildDrawingCache();
			Bitmap bmp = mChargeHost.getDrawingCache();
			if (null != bmp && !bmp.isRecycled()) {
				mFrontCharge = bmp.copy(bmp.getConfig(), bmp.isMutable());
				mLockScreen3d.setChargeTexture(mFrontCharge);
				mLockScreen3d.requestRender();
				bmp.recycle();
			}
		}
	}

	/**
	 * Same capture, but skipped while fast charging, so the plain charge refresh cannot replace
	 * the quick-charge texture.
	 */
	private void updateChargeView() {
		if (!mIsFastCharging) {
			mChargeHost.destroyDrawingCache();
			mChargeHost.buildDrawingCache();
			Bitmap bmp = mChargeHost.getDrawingCache();
			if (null != bmp && !bmp.isRecycled()) {
				mFrontCharge = bmp.copy(bmp.getConfig(), bmp.isMutable());
				mLockScreen3d.setChargeTexture(mFrontCharge);
				mLockScreen3d.requestRender();
				bmp.recycle();
			}
		}
	}

	/**
	 * Copies the 2D date and clock layout into the surface's main texture. A null or recycled
	 * cache leaves the previous texture in place.
	 */
	private void updateTimeView() {
		myDebugLog("updateLockScreenView , OppoLockScreenGlassBoard is running.");
		myDebugLog("updateLockScreenView");
		mLockScreen2d.destroyDrawingCache();
		mLockScreen2d.buildDrawingCache();
		Bitmap bmp = mLockScreen2d.getDrawingCache();
		myDebugLog("updateLockScreenView, mLockScreen2d.willNotCacheDrawing() = "
				+ mLockScreen2d.willNotCacheDrawing());
		myDebugLog("updateLockScreenView, bmp = " + bmp);
		if (null != bmp && !bmp.isRecycled()) {
			mFront = bmp.copy(bmp.getConfig(), bmp.isMutable());
			mLockScreen3d.setTexture(mFront);
			mLockScreen3d.requestRender();
			bmp.recycle();
		} else {
			myDebugLog("updateLockScreenView, update time view failed!");
		}
	}

	public void timeChanged() {
		myDebugLog("onTimechanged");
		updateTimeScreen();
	}

	/**
	 * Reads the format string again on each call, so a changed date format is used; then updates
	 * the clock and queues a snapshot after 30 ms if the screen is on.
	 */
	public void updateTimeScreen() {
		LockDateFormat dateFormat = new LockDateFormat(mContext);
		mDateFormatString = LockDateFormat.getDateFormatString();
		CharSequence DateStr = CurrentTime.formatForLockScreen(
				mDateFormatString, new Date(), true).toString();
		mDate.setText(DateStr);
		mDigitalClock.updateTime();
		notifyUpdateView(30, false);
	}

	/**
	 * When playing, shows the pause icon and tells the controller; when not playing, only the icon
	 * and flag change. The music snapshot is posted directly after 150 ms, and only if the screen
	 * is on.
	 */
	public void updateMusicScreen() {
		myDebugLog("updateMusicScreen");
		if (isMusicPlay()) {
			mPlayButton.setImageResource(R.drawable.lockscreen_music_pause);
			mIsShowMusicView = true;
			mRotateController.setMusicIsPlay(true);
		} else {
			mPlayButton.setImageResource(R.drawable.lockscreen_music_play);
			mIsShowMusicView = false;

		}
		mPreButton.setImageResource(R.drawable.lockscreen_music_pre);
		mNextButton.setImageResource(R.drawable.lockscreen_music_next);
		mMusicSinger = mDevice.getArtistName();
		mMusicSong = mDevice.getTrackName();
		if (mMusicSinger == null || "<unknown>".equals(mMusicSinger)) {
			mMusicSinger = "";
		}
		mSinger.setText(mMusicSinger);
		mSongname.setText(mMusicSong);
		if (isScreenOn(mContext)) {
			mHandler.removeMessages(UPDATE_MUSICSCREEN);
			Message msg = Message.obtain();
			msg.what = UPDATE_MUSICSCREEN;
			mHandler.sendMessageDelayed(msg, 150);
		}

	}

	/**
	 * Does nothing without a status. While plugged in, it draws the icon from the level, or from
	 * 100 when charged unless the charge view already reports full. Unplugged, it tells the
	 * controller charging stopped. It ends by snapshotting the charge host at once.
	 */
	public void initChargingScreen() {
		myDebugLog("initChargingScreen mInfoGetter.getBatteryStatus() = "
				+ mBatteryStatus);
		
		if (mBatteryStatus != null) {
			if (mBatteryStatus.isPluggedIn()) {
				if (!mBatteryStatus.isCharged()) {
					if (mIsFastCharging) {
						mLevel.setText(mBatteryStatus.level + "%");
						updateChargeViewForQuick();
					} else {
						mChargeView.setVisibility(View.VISIBLE);
					}
					mLockSreenChargeView.setBatteryLevel(mBatteryStatus.level, false);
					mChargeView.setImageBitmap(mLockSreenChargeView
							.drawChargeView());

				} else {
					if (mIsFastCharging) {
						mLevel.setText(mBatteryStatus.level + "%");
						updateChargeViewForQuick();
					} else {
						mChargeView.setVisibility(View.VISIBLE);
					}
					if (!mLockSreenChargeView.getChargeIsFull()) {
						mLockSreenChargeView.setBatteryLevel(100, true);
						mChargeView.setImageBitmap(mLockSreenChargeView
								.drawChargeView());
					}
				}
			} else {
                mIsCharging = false;
                mRotateController.setIsCharging(mIsCharging);
			}
			updateChargeView();
		}
	}

	/**
	 * Counts above 99 show as " 99+"; e.g. 150 calls shows " 99+" and 7 shows " 7". The snapshot
	 * uses isInit true, so it posts even with the screen off.
	 */
	public void onDisplayMissCall(int msmtime, int calltime, int emailtime) {
		myDebugLog("onDisplayMissCall");
		if (msmtime > 0 || calltime > 0) {
			mTextLinearLayout.setVisibility(View.VISIBLE);
			if (calltime > 0) {
				myDebugLog("onDisplayMissCall calltime = " + calltime);
				mMissPhone.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.VISIBLE);
				if (calltime <= 99) {
					mTextView.setText(" " + calltime);
				} else {
					mTextView.setText(" 99+");
				}
			} else {
				mMissPhone.setVisibility(View.INVISIBLE);
				mTextView.setVisibility(View.INVISIBLE);
			}
			if (msmtime > 0) {
				myDebugLog("onDisplayMissCall msmtime = " + msmtime);
				mMissSms.setVisibility(View.VISIBLE);
				mTextViewEvent.setVisibility(View.VISIBLE);
				if (msmtime <= 99) {
					mTextViewEvent.setText(" " + msmtime);
				} else {
					mTextViewEvent.setText(" 99+");
				}
			} else {
				mMissSms.setVisibility(View.INVISIBLE);
				mTextViewEvent.setVisibility(View.INVISIBLE);
			}
		} else {
			mMissPhone.setVisibility(View.INVISIBLE);
			mTextView.setVisibility(View.INVISIBLE);
			mMissSms.setVisibility(View.INVISIBLE);
			mTextViewEvent.setVisibility(View.INVISIBLE);
		}
		notifyUpdateView(300, true);
	}

	private void updateMissCallView() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	private void updateWhenPause() {
		if (mLockScreen3d != null) {
		}
	}

	/**
	 * Brings the controller's music flag in line with playback, refreshes music and charging,
	 * queues a snapshot, and turns both the surface and the charge animation back to angle 0.
	 */
	private void updateWhenResume() {
		if (isMusicPlay()) {
			mIsShowMusicView = true;
			mRotateController.setMusicIsPlay(true);
		} else {
			mIsShowMusicView = false;
			mRotateController.setMusicIsPlay(false);
			mMusicScreen.setVisibility(View.INVISIBLE);
		}
		{
			updateMusicScreen();
			updateChargingScreen();
			notifyUpdateView(150, false);
		}

		if (mLockScreen3d != null) {
			setBoardVisibility(View.VISIBLE);
			mLockScreen3d.setAngleY(0);
			mChargeAinmation.setAngleY(0);
		}
	}

	/**
	 * Clearing both codes before sending means only the latest request runs; onPause followed by
	 * onResume before the handler runs leaves just RESUME.
	 */
	public void onResume() {
		mHandler.removeMessages(PAUSE);
		mHandler.removeMessages(RESUME);
		mHandler.sendEmptyMessage(RESUME);
	}

	public void onPause() {
		mHandler.removeMessages(RESUME);
		mHandler.removeMessages(PAUSE);
		mHandler.sendEmptyMessage(PAUSE);
	}

	public void onScreenOffCall() {
	}

	/**
	 * Stops the charge animation. If music is not playing, it hides the music area and snapshots
	 * it at once, because the notify path would be skipped with the screen off. It then queues
	 * PAUSE.
	 */
	public void handleScreenOff() {
		Log.i(TAG, "handleScreenOff");
		if (mChargeAinmation != null) {
			mChargeAinmation.endChargeAnim();
		}
		if (!isMusicPlay()) {
			mIsShowMusicView = false;
			mRotateController.setMusicIsPlay(false);
			mMusicScreen.setVisibility(View.INVISIBLE);
			updateLockScreenMusicView();
		}
		onPause();
	}

	/**
	 * The controller's coefficient comes from this view's current width, so this needs a laid-out
	 * view.
	 */
	public void handleScreenOn() {
		Log.i(TAG, "handleScreenOn , setVisibility(View.VISIBLE) ");
		recoverState();

		mRotateController.setCoefficient(getWidth());
	}

	public void onScreenOnCall() {

		mRotateController.setIsUnlock();

	}

	/**
	 * Shows and focuses the view, refreshes the date and clock, queues RESUME and resets the
	 * controller's unlock state.
	 */
	public void recoverState() {

		setVisibility(View.VISIBLE);
		requestFocus();
		updateTimeScreen();
		onResume();
		mRotateController.setIsUnlock();
	}

	/**
	 * Stores the status for the other charging methods. The 300 ms notify replaces the 150 ms one
	 * posted inside updateChargingScreen, giving one charge snapshot at 300 ms if the screen is
	 * on.
	 */
	public void onRefreshBatteryInfo(BatteryStatus status) {
		myDebugLog("onRefreshBatteryInfo");
		mBatteryStatus = status;
		updateChargingScreen();
		notifyChargeView(300, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				|| ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (mPowerManager != null && !mPowerManager.isScreenOn()) {
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Restores the default low-temperature hint texts and the quick-charge display, then registers
	 * the receiver; onDetachedFromWindow unregisters it, so the two must stay paired.
	 */
	protected void onAttachedToWindow() {

		if (mHint1 != null) {
			mHint1.setText(R.string.charge_hint_low);
			mHint2.setText(R.string.charge_hint_low1);
			mHint3.setText(R.string.charge_extra);
		}
		if (mChargeView != null && mIsFastCharging) {
			mChargeView.setVisibility(View.INVISIBLE);
			mLevel.setVisibility(View.VISIBLE);
			updateChargeViewForQuick();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PLAYSTATE_CHANGED);
		intentFilter.addAction("android.intent.action.ADDITIONAL_BATTERY_CHANGED");
		mContext.registerReceiver(mMusicListener, intentFilter);

		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		mContext.unregisterReceiver(mMusicListener);
		super.onDetachedFromWindow();
	}

    /**
     * Three cases from the stored status. Plugged and not full: charging, icon drawn from the
     * level, animation started. Plugged and full: level text forced to "100%" when fast, icon
     * redrawn only if the charge view reports full. Unplugged: icon hidden, charge view and
     * animation ended. Each case queues a charge snapshot after 150 ms.
     */
    public void updateChargingScreen() {
        if (mBatteryStatus != null) {
            if (mBatteryStatus.isPluggedIn()) {
                if (!mBatteryStatus.isCharged()) {
                    mIsCharging = true;
                    mRotateController.setIsCharging(mIsCharging);
                    if (mIsFastCharging) {
                        mLevel.setText(mBatteryStatus.level + "%");
                        updateChargeViewForQuick();
                    } else {
                        mChargeView.setVisibility(View.VISIBLE);
                    }
                    mLockSreenChargeView.setBatteryLevel(mBatteryStatus.level, false);
                    mChargeView.setImageBitmap(mLockSreenChargeView
                            .drawChargeView());
                    notifyChargeView(150, false);
                    mChargeAinmation.startChargeAnim();
                    mChargeAinmation.setBatteryState(mIsFastCharging, true,
                            mBatteryStatus.level);
                } else {
                    mIsCharging = true;
                    mRotateController.setIsCharging(mIsCharging);
                    if (mIsFastCharging) {
                        mLevel.setText("100%");
                        updateChargeViewForQuick();
                    } else {
                        mChargeView.setVisibility(View.VISIBLE);
                    }
                    mLockSreenChargeView.setBatteryLevel(mBatteryStatus.level, true);
                    if (mLockSreenChargeView.getChargeIsFull()) {
                        mChargeView.setImageBitmap(mLockSreenChargeView
                                .drawChargeView());
                    }
                    notifyChargeView(150, false);
                    mChargeAinmation.startChargeAnim();
                    mChargeAinmation.setBatteryState(mIsFastCharging, true,
                            mBatteryStatus.level);
                }

            } else {
                mIsCharging = false;
                mRotateController.setIsCharging(mIsCharging);
                mLockSreenChargeView.endChargeView();
                mChargeView.setVisibility(View.INVISIBLE);
                mChargeAinmation.endChargeAnim();
                notifyChargeView(150, false);
                mChargeAinmation.setBatteryState(mIsFastCharging, false,
                        mBatteryStatus.level);
            }
        }
    }

	/**
	 * Hiding leaves the old text in place; it is replaced the next time visible is true.
	 */
	public void onSimInfoChange(boolean visible, String text) {
		if (mSimInfo != null) {
			if (visible) {
				mSimInfo.setVisibility(View.VISIBLE);
				mSimInfo.setText(text);
			} else {
				mSimInfo.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Clears the controller's music flag first, because updateMusicScreen sets it only when music
	 * is playing.
	 */
	public void setMusicGone() {
		if (mRotateController != null) {
			mRotateController.setMusicIsPlay(false);
		}
		updateMusicScreen();
	}

	private void dumpTexture() {
		Log.i("devtrace-RAM", "mFrontMusic = " + mFrontMusic);
		Log.i("devtrace-RAM", "mFrontCharge = " + mFrontCharge);
		Log.i("devtrace-RAM", "mFront = " + mFront);
	}

	/**
	 * Recycles each live snapshot and nulls it so a second call cannot recycle it again; the next
	 * snapshot makes a fresh copy.
	 */
	private void clearUnUpdateTexture() {
		if (mFrontMusic != null && mFrontMusic.isRecycled() == false) {
			mFrontMusic.recycle();
			mFrontMusic = null;
		}

		if (mFrontCharge != null && mFrontCharge.isRecycled() == false) {
			mFrontCharge.recycle();
			mFrontCharge = null;
		}

		if (mFront != null && mFront.isRecycled() == false) {
			mFront.recycle();
			mFront = null;
		}

	}

	/**
	 * Also asks the charge view and the 3D surface to free their own bitmaps when they exist.
	 */
	public void clearUnUpdateBitmap() {
		clearUnUpdateTexture();
		if (mLockSreenChargeView != null) {
			mLockSreenChargeView.cleanUselessBitmap();
		}
		if (mLockScreen3d != null) {
			mLockScreen3d.clearUnUpdateBitmap();
		}
	}

	public static class RunnerAfterMainUI {
		// runs the task once the current thread's message queue goes idle
		public static void runAfterMainUI(final Runnable runnable) {
				// Looper.myQueue needs a Looper on the calling thread; the task runs on that
				// thread.
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						if (null != runnable) {
							runnable.run();
						}
						// Returning false removes the idle handler, so the task runs once.
						return false;
					}
				});
		}
	}

	/**
	 * Forwarded to the clock only after inflatLockLayout has found it; before that, the callback
	 * is not kept.
	 */
	public void setViewMediatorCallback(ViewMediatorCallback callback) {
		if (mDigitalClock != null) {
			mDigitalClock.setViewMediatorCallback(callback);
		}
	}
}
