/*
 * Turns touches on a lock-screen 3D panel into tilt, rotation and spring-back animations, and into
 * music-button and double-tap actions. A horizontal drag tilts the rendered surface. A long enough
 * drag, or a fast enough or far enough release, starts a rotation animation and marks the screen
 * as unlocking; any other release springs the panel back with a shake animation. While music
 * plays, touches that start on the music area go to the previous, play and next buttons instead.
 * Their pressed or normal images are captured from the music host's drawing cache and passed to
 * the 3D view as a texture. A gesture detector turns double taps into sleep or a sound-mode
 * toggle, and a Handler clears a debounce flag and hides the sound-mode label after a delay. The
 * owner must call setIsUnlock to re-arm the controller, because onTouch swallows every event while
 * mIsUnlock is true.
 */
package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The fields below persist between onTouch calls, so the DOWN, MOVE and UP events of one gesture
 * share the start point, angles and flags stored here.
 */
public class RotateController implements View.OnTouchListener {
    /**
     * Obtained lazily on the first handled event; released and nulled on CANCEL and on an UP that
     * ends in a spring-back.
     */
    private VelocityTracker vTracker = null;
    /**
     * Set to true as soon as a rotation animation starts; while it is true, onTouch returns at
     * once, and only setIsUnlock clears it.
     */
    private boolean mIsUnlock = false;
    private Shake3dAnimation mShake3dAnimation;
    private Rotate3dAnimation mRotate3dAnimation;
    private SinkAnimation mSinkAnimation;
    private int mMoveDistance;
    private int mMaximumVelocity;

    private float mStartAngle;
    private float mOldAngle;
    private Context mContext = null;

    private static final String TAG = "RotateController";
    private static final boolean DEBUG = false;
    private LinearLayout mRoot;
    private TextView mSoundModeChangedView;
    private OppoDigitalLockSreenClock mTimeTxt;
    private LinearLayout mMusicScreen;
    private ImageView mPreButton;
    private ImageView mPlayButton;
    private ImageView mNextButton;
    private FrameLayout mMusicHost;
    private Bitmap mTexture;
    private MsSurfaceView mLockScreen3D;
    private float mStartX;
    private float mOldMovePoint;
    private boolean mIsMusicPlay = false;
    /**
     * Computed on DOWN only while music plays; when it and mIsMusicPlay are both true, MOVE and UP
     * drive the buttons and the 3D panel ignores the gesture.
     */
    private boolean IsTouchInMusic = false;
    private static final long VIBRATE_LONG = 40;
    private Vibrator mVibrator;
    private static final int CLICK_PRE = 1;
    private static final int CLICK_PLAY = 2;
    private static final int CLICK_NEXT = 3;
    /**
     * Zero means no button; TouchInMusic sets it on DOWN, and handleModeChange resets it to zero.
     */
    private int mClickMode;
    private static final int HANDLEDMUSIC = 1;
    private static final int TIMEOUT = 2;
    /**
     * Debounce flag for the music buttons: cleared after an action fires and restored by a
     * HANDLEDMUSIC message 500 ms later, so a tap inside that window neither shows a pressed image
     * nor fires.
     */
    private boolean mIsFinishHandle = true;
    /**
     * Armed when DOWN lands on a button; each onClick method acts only while it is set and then
     * clears it, so one press fires at most once.
     */
    private boolean mIsClickEffect = false;
    private boolean mIsMoving = false;
    /**
     * Set by the sound-mode double tap; while it is set, MOVE events are ignored, and the next UP
     * clears it and levels the panel.
     */
    private boolean mIsDoubleClick = false;

    /**
     * Angle produced by the drag itself; it is added to mStartAngle to give the total angle
     * rendered and passed to the animations.
     */
    private float mCurrentAngle = 0;

    private LockScreenView.FinishCallBack mDevice = null;
    private LockSreenChargeAnimation mChargeAinmation;
    private boolean mIsCharging = false;
    private GestureDetector gestureScanner;

    /**
     * Angle per pixel of horizontal drag, measured from the touch-down point; a 100 px drag gives
     * 44.
     */
    private static final float ROTATE_FACTOR = 0.44f;
    /**
     * Scales the touch's offset from the panel centre into a small starting tilt; a touch 300 px
     * right of centre gives 6.
     */
    private static final float SINK_FACTOR = 0.02f;

    /**
     * A drag farther than this many pixels from the start point triggers the rotation during MOVE,
     * without waiting for the release.
     */
    private static final float ENABLE_TURNOVER_DISTANCE = 220.0f;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the controller. HANDLEDMUSIC re-enables the buttons; TIMEOUT hides the sound-mode label and
     * re-captures the music host so the texture no longer shows the label.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            myDebugLog("mHandler handleMessage");
            if (msg.what == HANDLEDMUSIC) {
                mIsFinishHandle = true;
            }
            if (msg.what == TIMEOUT) {
                mSoundModeChangedView.setVisibility(View.GONE);
                // The cache is destroyed before being rebuilt so the capture shows the hidden
                // label; a copy is taken before recycle so the 3D view keeps a bitmap that
                // outlives the cache.
                mMusicHost.destroyDrawingCache();
                mMusicHost.buildDrawingCache();
                final Bitmap bitmap = mMusicHost
                        .getDrawingCache();
                if (bitmap != null) {
                    mTexture = bitmap.copy(bitmap.getConfig(),
                            bitmap.isMutable());
                    mLockScreen3D.setMusicTexture(mTexture);
                    mLockScreen3D.requestRender();
                    bitmap.recycle();
                }
            }

        }
    };
    private float mCoefficient = 1.0f;

 /**
  * Acts only when the double tap did not start on the music buttons. A double tap outside the
  * clock puts the device to sleep and vibrates. A double tap on the clock toggles the sound mode,
  * shows a label for one second and re-captures the texture. Returning false leaves the rest of
  * the event handling to onTouch.
  */
 public class MyOnDoubleClickListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
              myDebugLog("MyOnDoubleClickListener onDoubleTap");
              if (!IsTouchInMusic) {
                  if (!getIsOnDoubleClickZone(e.getX(),e.getY())) {
                      myDebugLog("MyOnDoubleClickListener -- goToSleep!");
                      PowerManager pm = (PowerManager) mContext
                              .getSystemService(Context.POWER_SERVICE);
                      // Sleep is requested at the current uptime, the time base that PowerManager
                      // expects.
                      pm.goToSleep(SystemClock.uptimeMillis());
                      vibrate(VIBRATE_LONG);
                  } else {
                      // Makes onTouch ignore the MOVEs that follow and makes the next UP reset the
                      // tilt to zero.
                      mIsDoubleClick = true;
                      mDevice.ChangeSoundMode();
                      mSoundModeChangedView.setVisibility(View.VISIBLE);
                      if (mDevice.isSilentMode()) {
                          mSoundModeChangedView.setBackgroundResource(R.drawable.lockscreen_sound_off);
                          mSoundModeChangedView.setText(mContext.getString(R.string.lockscreen_sound_off_label));
                          // The phone vibrates only when the toggle has switched into silent mode.
                          vibrate(VIBRATE_LONG);
                      } else {
                          mSoundModeChangedView.setBackgroundResource(R.drawable.lockscreen_sound_on);
                          mSoundModeChangedView.setText(mContext.getString(R.string.lockscreen_sound_on_label));
                      }
                      // The label was just made visible, so the music host is captured again to
                      // show it on the 3D panel.
                      mMusicHost.destroyDrawingCache();
                      mMusicHost.buildDrawingCache();
                      final Bitmap bitmap = mMusicHost
                              .getDrawingCache();
                      if (bitmap != null) {
                          mTexture = bitmap.copy(bitmap.getConfig(),
                                  bitmap.isMutable());
                          mLockScreen3D.setMusicTexture(mTexture);
                          mLockScreen3D.requestRender();
                          bitmap.recycle();
                      }
                      // The TIMEOUT message hides the label again one second later.
                      mHandler.sendEmptyMessageDelayed(TIMEOUT, 1000);
                  }
              }
            return false;
        }
    }

    /**
     * Starts a shake with amplitude 15 and stops the charging animation while charging, so the two
     * do not run at once; it does nothing if the shake animation does not exist yet.
     */
    protected void startShake3dAnimation() {
          if (mShake3dAnimation != null) {
              mShake3dAnimation.startAnimation(15);
              if (mIsCharging && mChargeAinmation != null) {
                  mChargeAinmation.stopChargeAnim();
              }
          }
    }

    /**
     * The root must contain the 3D view, the sound-mode label, the music host, the clock and the
     * three music buttons, because they are looked up by id here and in init.
     */
    public RotateController(Context context, LockScreenView.FinishCallBack device,
                            LinearLayout root, LockSreenChargeAnimation chargeAinmation) {
        myDebugLog("RotateController");
        mContext = context;
        mRoot = root;
        mLockScreen3D = (MsSurfaceView) mRoot.findViewById(R.id.lockscreen3d);
        mSoundModeChangedView = (TextView) mRoot.findViewById(R.id.soundmode);
        mSoundModeChangedView.setTextColor(Color.WHITE);
        mMusicHost = (FrameLayout) mRoot.findViewById(R.id.musicHost);
        mDevice = device;
        mChargeAinmation = chargeAinmation;

        // add listener to rotate controller
        MyOnDoubleClickListener lis = new MyOnDoubleClickListener();
        //set listener
        gestureScanner = new GestureDetector(lis);
        // Must run after mLockScreen3D and mChargeAinmation are assigned, because init hands both
        // to the animations it creates.
        init();
    }

    private void myDebugLog(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    private void init() {
        myDebugLog("init");
        mTimeTxt = (OppoDigitalLockSreenClock) mRoot.findViewById(R.id.locksreen_locktime);
        mMusicScreen = (LinearLayout) mRoot.findViewById(R.id.lockscreen_music);
        mPreButton = (ImageView) mRoot.findViewById(R.id.lockscreen_pre);
        mPlayButton = (ImageView) mRoot.findViewById(R.id.lockscreen_play);
        mNextButton = (ImageView) mRoot.findViewById(R.id.lockscreen_next);
        mRotate3dAnimation = new Rotate3dAnimation(mContext, mLockScreen3D, mChargeAinmation);
        mShake3dAnimation = new Shake3dAnimation(mLockScreen3D, mChargeAinmation);
        mSinkAnimation = new SinkAnimation(mLockScreen3D);
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        // Caps the velocity computed on UP, so the fling thresholds compare against a bounded
        // value.
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        myDebugLog("onTouch mIsUnlock =" + mIsUnlock + " event.getAction() =" + event.getAction()
                + " event.getPointerCount() = " + event.getPointerCount() + " event.getX()" + event.getX()
                + " event.getY() = " + event.getY());
        // The panel centre is used for the starting sink tilt and for the side check on a slow
        // release.
        float centerX = mLockScreen3D.getWidth() / 2.0f;

        if (mIsUnlock) {
            myDebugLog("onTouch , mIsUnlock = " + mIsUnlock);
            return true;
        }
// The gesture detector receives events before the music and double-tap early returns, so double
// taps are detected on every part of the screen that is not locked out.
gestureScanner.onTouchEvent(event);
        if (null == vTracker) {
            vTracker = VelocityTracker.obtain();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentAngle = 0;
                if (mIsMusicPlay) {
                    myDebugLog("onTouch , mIsMusicPlay = " + mIsMusicPlay);
                    // The hit test also shows the pressed image and arms mClickMode for the UP
                    // that follows.
                    IsTouchInMusic = TouchInMusic(event.getX(), event.getY());
                }

                if (IsTouchInMusic && mIsMusicPlay) {
                    return true;
                }

                // Stops any spring-back still running, so the new drag starts from the live angle.
                mShake3dAnimation.endAnimation();
                if (mIsCharging) {
                    mChargeAinmation.stopChargeAnim();
                }
                vTracker.addMovement(event);
                // record the initiate point
                mOldMovePoint = event.getX();
                mIsMoving = false;
                mStartX = event.getX();
                // With a 1080 px wide panel, centreX is 540, and a touch at x 840 gives (840 -
                // 540) * 0.02 = 6, which the sink animation moves towards from 0.
                mStartAngle = ((event.getX() - centerX) * SINK_FACTOR);
                mSinkAnimation.startAnimation(0, mStartAngle, 1.8f);
                mOldAngle = mStartAngle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (IsTouchInMusic && mIsMusicPlay) {
                    // move the finger
                    if (getCurrentMode(event.getX(), event.getY()) != mClickMode) {
                        handleModeChange();
                    }
                    return true;
                }
                if (mIsDoubleClick) {
                    return true;
                }
                vTracker.addMovement(event);
                // A 20 px slop keeps small jitters from rotating the panel; once it is passed,
                // mIsMoving stays true for the rest of the gesture.
                if (Math.abs(event.getX() - mStartX) > 20 || mIsMoving) {
                    if (!mIsMoving) {

                    }
                    // Measured from the touch-down point, not from the previous event; a finger
                    // 150 px right of the start gives 66.
                    mCurrentAngle = (event.getX() - mStartX) * (ROTATE_FACTOR);
                    // While the sink animation still runs, its target is moved instead of setting
                    // the angle directly.
                    if (mSinkAnimation.isFinish()) {
                        mSinkAnimation.setEndAngle(mCurrentAngle);
                    }
                    mIsMoving = true;
                } else {
                    mCurrentAngle = 0;
                    // Until the slop is passed, the starting tilt follows the finger.
                    mStartAngle = ((event.getX() - centerX) * SINK_FACTOR);
                }
                if (mIsMoving && mSinkAnimation.isFinish()) {

                    // The panel and the charging animation receive the same total angle, so they
                    // stay aligned.
                    mOldAngle = (mCurrentAngle + mStartAngle);
                    mLockScreen3D.setAngleY(mCurrentAngle + mStartAngle);
                    mChargeAinmation.setAngleY(mCurrentAngle + mStartAngle);
                    mLockScreen3D.requestRender();
                }

                // A drag of 230 px from the start exceeds 220 and unlocks at once; x cannot equal
                // mStartX here, so one of the two branches always runs.
                if (isStartRotateAnim(event) && !mIsUnlock) {
                    myDebugLog("mRotate3dAnimation 0000 event.getX() = "
                            + event.getX() + "  mStartX =" + mStartX + " vTracker.getXVelocity() = "
                            + vTracker.getXVelocity());
                    if (event.getX() < mStartX) {
                        myDebugLog("mRotate3dAnimation 7777 setDirectStart(true)");
                        mRotate3dAnimation.setDirectStart(true);
                        mRotate3dAnimation.startAnimation(
                                mCurrentAngle + mStartAngle, true);
                        mIsUnlock = true;
                        // Every later event of this gesture returns early because mIsUnlock is now
                        // true.
                        break;
                    } else if (event.getX() > mStartX) {
                        myDebugLog("mRotate3dAnimation 8888 setDirectStart(true)");
                        mRotate3dAnimation.setDirectStart(false);
                        mRotate3dAnimation.startAnimation(
                                mCurrentAngle + mStartAngle, true);
                        mIsUnlock = true;
                        break;
                    }
                }
                mOldMovePoint = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (vTracker != null) {
                    vTracker.recycle();
                    vTracker = null;
                }
                IsTouchInMusic = false;
                // A total angle above 40 is halved before the shake, so 60 springs back from 30;
                // negative angles are passed unchanged.
                if ((mCurrentAngle + mStartAngle) > 40) {
                    mShake3dAnimation.startAnimation((mCurrentAngle + mStartAngle) / 2);
                } else {
                    mShake3dAnimation.startAnimation(mCurrentAngle + mStartAngle);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!mSinkAnimation.isFinish()) {
                    mSinkAnimation.endAnimation();
                }
                if (IsTouchInMusic && mIsMusicPlay) {
                    // Restores the normal button images before the action fires, so the texture
                    // shows the unpressed state.
                    handleMusicChange();
                    // Each action blocks the buttons for 500 ms; removing any pending HANDLEDMUSIC
                    // message first keeps a single re-enable timer.
                    if (mClickMode == CLICK_PRE && mIsFinishHandle) {
                        onClickPre();
                        mIsFinishHandle = false;
                        mHandler.removeMessages(HANDLEDMUSIC);
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(HANDLEDMUSIC), 500);
                    }
                    if (mClickMode == CLICK_PLAY && mIsFinishHandle) {
                        onClickPlay();
                        mIsFinishHandle = false;
                        mHandler.removeMessages(HANDLEDMUSIC);
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(HANDLEDMUSIC), 500);
                    }
                    if (mClickMode == CLICK_NEXT && mIsFinishHandle) {
                        onClickNext();
                        mIsFinishHandle = false;
                        mHandler.removeMessages(HANDLEDMUSIC);
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(HANDLEDMUSIC), 500);
                    }
                    // Clears mClickMode so the next gesture starts with no button armed.
                    handleModeChange();
                    break;
                } else if(mIsDoubleClick){
                    mIsDoubleClick = false;
                    if (mIsCharging) {
                        mChargeAinmation.setVisibility(View.VISIBLE);
                        mChargeAinmation.startChargeAnim();
                    }
                    mLockScreen3D.setAngleY(0);
                    mChargeAinmation.setAngleY(0);
                    mLockScreen3D.requestRender();
                    break;
                }


                if (null != vTracker) {
                    vTracker.addMovement(event);
                    // Velocity in pixels per second, because the unit argument is 1000 ms.
                    vTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Counts as a fling at more than 1200 px/s with more than 140 px of travel, or
                    // at more than 1800 px/s alone. For example, 1500 px/s after only 100 px fails
                    // both tests.
                    if (((Math.abs(vTracker.getXVelocity()) > 1200 && (Math.abs(event
                            .getX() - mStartX) > 140)) || (Math.abs(vTracker
                            .getXVelocity()) > 1800))
                            && mIsMoving) {
                        mSinkAnimation.endAnimation();
                        mMoveDistance = (int) (event.getX() - mStartX);
                        // Recomputed at 0.5 per pixel for the rotation's start angle, so a 200 px
                        // swipe starts the rotation from 100 plus the starting tilt.
                        mCurrentAngle = mMoveDistance * 0.5f;
                        // A rightward fling rotates with setDirectStart(false) and a leftward one
                        // with true, the same mapping as the MOVE trigger.
                        if (vTracker.getXVelocity() > 0 && !mIsUnlock) {
                            mIsUnlock = true;
                            myDebugLog("mRotate3dAnimation 1111");
                            mRotate3dAnimation.setDirectStart(false);
                            mRotate3dAnimation.startAnimation(
                                    mCurrentAngle + mStartAngle, true);
                            break;
                        } else if (vTracker.getXVelocity() < 0 && !mIsUnlock) {
                            mIsUnlock = true;
                            myDebugLog("mRotate3dAnimation 2222");
                            mRotate3dAnimation.setDirectStart(true);
                            mRotate3dAnimation.startAnimation(
                                    mCurrentAngle + mStartAngle, true);
                            break;
                        }
                    }
                    // A slower release still unlocks when the velocity exceeds 100 px/s, the total
                    // angle exceeds 70 and the finger is on the side of centre it is moving
                    // towards. For example, an angle of 80 at +300 px/s, ending right of centre,
                    // rotates.
                    if (Math.abs(vTracker.getXVelocity()) > 100
                            && Math.abs(mCurrentAngle + mStartAngle) > 70 && mIsMoving) {
                        float offSide = event.getX() - centerX;
                        if (vTracker.getXVelocity() > 0 && offSide > 0 && !mIsUnlock) {
                            mIsUnlock = true;
                            myDebugLog("mRotate3dAnimation 3333");
                            mRotate3dAnimation.setDirectStart(false);
                            mRotate3dAnimation.startAnimation(
                                    mCurrentAngle + mStartAngle, true);
                            break;
                        } else if (vTracker.getXVelocity() < 0 && offSide < 0
                                && !mIsUnlock) {
                            mIsUnlock = true;
                            myDebugLog("mRotate3dAnimation 4444");
                            mRotate3dAnimation.setDirectStart(true);
                            mRotate3dAnimation.startAnimation(
                                    mCurrentAngle + mStartAngle, true);
                            break;
                        }
                    }
                    if (vTracker != null) {
                        vTracker.recycle();
                        vTracker = null;
                    }
                    // No unlock condition matched, so the panel springs back with the same halving
                    // rule as CANCEL.
                    if ((mCurrentAngle + mStartAngle) > 40) {
                        mShake3dAnimation.startAnimation((mCurrentAngle + mStartAngle) / 2);
                    } else {
                        mShake3dAnimation.startAnimation(mCurrentAngle + mStartAngle);
                    }
                    IsTouchInMusic = false;
                }
                break;
        }
        return true;
    }

    /**
     * Returns true when the horizontal drag from the start point exceeds ENABLE_TURNOVER_DISTANCE;
     * only x is compared, so vertical travel never counts.
     */
    private boolean isStartRotateAnim(MotionEvent event) {
        // get the distance to prevent the false touch
        final float Distance = Math.abs(event.getX() - mStartX);
        if (Distance > ENABLE_TURNOVER_DISTANCE) {
            return true;
        } else {
            return false;
        }
    }

    public void setMusicTexture(final Bitmap texture) {
        myDebugLog("setMusicTexture");
        // A null texture is ignored, so the 3D view keeps its previous texture.
        if (texture != null) {
            mLockScreen3D.setMusicTexture(texture);
            mLockScreen3D.requestRender();
        }
    }

    /**
     * Hit-tests the point against each button's window rectangle. It sets mClickMode to the last
     * button that matches and, unless a debounce is pending, shows that button's pressed image in
     * a freshly captured texture. The return value does not depend on the buttons: it is true when
     * the point lies within the music screen's width and height and music plays.
     */
    public boolean TouchInMusic(float x, float y) {
        myDebugLog("TouchInMusic x=" + x + " y =" + y);
        int[] location = new int[2];
        int[] location2 = new int[2];
        int[] location3 = new int[2];
        mPreButton.getLocationInWindow(location);
        mPlayButton.getLocationInWindow(location2);
        mNextButton.getLocationInWindow(location3);
        mClickMode = 0;
        if (x >= location[0] && x <= location[0] + mPreButton.getWidth()
                && y <= location[1] + mPreButton.getHeight() && y >= location[1]) {
            mClickMode = CLICK_PRE;
            mIsClickEffect = true;
            Log.i(TAG, "click pre");
            if (mIsFinishHandle) {
                mPreButton.setImageResource(R.drawable.lockscreen_click_pre);
                mMusicHost.destroyDrawingCache();
                mMusicHost.buildDrawingCache();
                final Bitmap bitmap = mMusicHost
                        .getDrawingCache();
                if (bitmap != null) {
                    mTexture = bitmap.copy(bitmap.getConfig(),
                            bitmap.isMutable());
                    mLockScreen3D.setMusicTexture(mTexture);
                    mLockScreen3D.requestRender();
                    bitmap.recycle();
                }
            }
        }
        if (x >= location2[0] && x <= location2[0] + mPlayButton.getWidth()
                && y <= location2[1] + mPlayButton.getHeight() && y >= location2[1]) {
            mClickMode = CLICK_PLAY;
            mIsClickEffect = true;
            Log.i(TAG, "click play");
            if (mIsFinishHandle) {
                // The pressed image shows the action the press will take: pause while playing,
                // play otherwise.
                if (mDevice.isPlaying()) {
                    mPlayButton.setImageResource(R.drawable.locksreen_click_pause);
                } else {
                    mPlayButton.setImageResource(R.drawable.lockscreen_click_play);
                }
                mMusicHost.destroyDrawingCache();
                mMusicHost.buildDrawingCache();
                final Bitmap bitmap = mMusicHost
                        .getDrawingCache();
                if (bitmap != null) {
                    mTexture = bitmap.copy(bitmap.getConfig(),
                            bitmap.isMutable());
                    mLockScreen3D.setMusicTexture(mTexture);
                    mLockScreen3D.requestRender();
                    bitmap.recycle();
                }
            }
        }
        if (x >= location3[0] && x <= location3[0] + mNextButton.getWidth()
                && y <= location3[1] + mNextButton.getHeight() && y >= location3[1]) {
            Log.i(TAG, "click next");
            mClickMode = CLICK_NEXT;
            if (mIsFinishHandle) {
                // For this button, mIsClickEffect is armed only when no debounce is pending.
                mIsClickEffect = true;
                mNextButton.setImageResource(R.drawable.lockscreen_click_next);
                mMusicHost.destroyDrawingCache();
                mMusicHost.buildDrawingCache();
                final Bitmap bitmap = mMusicHost
                        .getDrawingCache();
                if (bitmap != null) {
                    mTexture = bitmap.copy(bitmap.getConfig(),
                            bitmap.isMutable());
                    mLockScreen3D.setMusicTexture(mTexture);
                    mLockScreen3D.requestRender();
                    bitmap.recycle();
                }
            }
        }
        return x >= 0 && x <= mMusicScreen.getWidth() && y >= 0
                && y <= mMusicScreen.getHeight() && mIsMusicPlay;
    }

    /**
     * Restores all three normal images and re-captures the texture; the play image follows the
     * player's current state.
     */
    public void handleMusicChange() {
        mPreButton.setImageResource(R.drawable.lockscreen_music_pre);
        if (mDevice.isPlaying()) {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_pause);
        } else {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_play);
        }
        mNextButton.setImageResource(R.drawable.lockscreen_music_next);
        mMusicHost.destroyDrawingCache();
        mMusicHost.buildDrawingCache();
        final Bitmap bitmap = mMusicHost
                .getDrawingCache();
        if (bitmap != null) {
            mTexture = bitmap.copy(bitmap.getConfig(),
                    bitmap.isMutable());
            mLockScreen3D.setMusicTexture(mTexture);
            mLockScreen3D.requestRender();
            bitmap.recycle();
        }
    }

    /**
     * Does the same as handleMusicChange and also disarms the button, so it is used both when the
     * finger slides off a button and to close a button gesture.
     */
    public void handleModeChange() {
        myDebugLog("handleModeChange");
        mPreButton.setImageResource(R.drawable.lockscreen_music_pre);
        if (mDevice.isPlaying()) {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_pause);
        } else {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_play);
        }
        mNextButton.setImageResource(R.drawable.lockscreen_music_next);
        mMusicHost.destroyDrawingCache();
        mMusicHost.buildDrawingCache();
        final Bitmap bitmap = mMusicHost
                .getDrawingCache();
        if (bitmap != null) {
            mTexture = bitmap.copy(bitmap.getConfig(),
                    bitmap.isMutable());
            mLockScreen3D.setMusicTexture(mTexture);
            mLockScreen3D.requestRender();
            bitmap.recycle();
        }
        mClickMode = 0;
    }

    /**
     * Pure hit test with no side effects; buttons are checked in the order previous, play, next,
     * the first match wins, and zero means none.
     */
    public int getCurrentMode(float x, float y) {
        myDebugLog("getCurrentMode");
        int[] location = new int[2];
        int[] location2 = new int[2];
        int[] location3 = new int[2];
        mPreButton.getLocationInWindow(location);
        mPlayButton.getLocationInWindow(location2);
        mNextButton.getLocationInWindow(location3);
        if (x >= location[0] && x <= location[0] + mPreButton.getWidth()
                && y <= location[1] + mPreButton.getHeight() && y >= location[1]) {
            return CLICK_PRE;
        }
        if (x >= location2[0] && x <= location2[0] + mPlayButton.getWidth()
                && y <= location2[1] + mPlayButton.getHeight() && y >= location2[1]) {
            return CLICK_PLAY;
        }
        if (x >= location3[0] && x <= location3[0] + mNextButton.getWidth()
                && y <= location3[1] + mNextButton.getHeight() && y >= location3[1]) {
            return CLICK_NEXT;
        }
        return 0;
    }

    /**
     * Only swaps the play button image; it neither refreshes the 3D texture nor changes
     * mIsMusicPlay.
     */
    public void updataMusicIsPlay(boolean isPlay) {
        if (isPlay) {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_pause);
        } else {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_play);
        }
    }

    /**
     * Gates the music-button routing in onTouch; INVISIBLE hides the music screen but keeps its
     * layout space.
     */
    public void setMusicIsPlay(boolean isPlay) {
        myDebugLog("setMusicIsPlay , isPlay = " + isPlay);
        mIsMusicPlay = isPlay;
        if (isPlay) {
            mPlayButton.setImageResource(R.drawable.lockscreen_music_pause);
            if (mMusicScreen != null) {
                mMusicScreen.setVisibility(View.VISIBLE);
            }
        } else if (mMusicScreen != null) {
            mMusicScreen.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fires only if the DOWN on this button armed mIsClickEffect; the same rule applies to
     * onClickPlay and onClickNext.
     */
    public void onClickPre() {
        myDebugLog("onClickPre");
        if (mIsClickEffect) {
            mDevice.playPrevsMusic();
            mIsClickEffect = false;
        }
    }

    public void onClickPlay() {
        myDebugLog("onClickPlay");
        if (mIsClickEffect) {
            // Toggles playback according to the player's state at the moment of release.
            if (mDevice.isPlaying()) {
                mDevice.pauseMusic();
            } else {
                mDevice.playMusic();
            }
            mIsClickEffect = false;
        }
    }

    public void onClickNext() {
        myDebugLog("onClickNext");
        if (mIsClickEffect) {
            mDevice.playNextMusic();
            mIsClickEffect = false;
        }
    }

    public boolean getIsUnlock() {
        myDebugLog("getIsUnlock");
        return mIsUnlock;
    }

    /**
     * Only clears the flag, which lets onTouch handle gestures again after a rotation.
     */
    public void setIsUnlock() {
        myDebugLog("setIsUnlock");
        mIsUnlock = false;
    }

    public void setOnTriggerListener(
            Rotate3dAnimation.OnTriggerListener onTriggerListener) {
        myDebugLog("setOnTriggerListener");
         // Needs the animation created in init, which the constructor always calls.
         mRotate3dAnimation.setOnTriggerListener(onTriggerListener);
    }

    public void setIsCharging(boolean isCharging) {
        myDebugLog("setIsCharging");
        mIsCharging = isCharging;
        // The charging state is also passed to the shake animation, so the spring-back can account
        // for it.
        mShake3dAnimation.setIsCharging(mIsCharging);
    }

    /**
     * Gets the vibrator lazily and reads the haptic setting on every call; a missing setting
     * defaults to 1, which counts as enabled.
     */
    private synchronized void vibrate(long milliseconds) {
        myDebugLog("vibrate");
        if (mVibrator == null) {
            mVibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }

        boolean hapticEnabled = Settings.System.getInt(
                mContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1;

        if (mVibrator != null && hapticEnabled) {
            mVibrator.vibrate(milliseconds);
        }
    }
    /**
     * The double-tap zone is the clock's rectangle in window coordinates, edges included.
     */
    public boolean getIsOnDoubleClickZone(float x ,float y) {
        myDebugLog("getIsOnDoubleClickZone");
        int[] location = new int[2];
        mTimeTxt.getLocationInWindow(location);
        if (x >= location[0] && x <= location[0] + mTimeTxt.getWidth()
                && y >= location[1] && y <= location[1] + mTimeTxt.getHeight()) {
            myDebugLog("getIsOnDoubleClickZone , return true.");
            return true;
       } else {
            return false;
        }
    }

    public void setCoefficient(int width) {
        // The integer width is divided by a float, so nothing is truncated; a 720 px width gives
        // about 0.667.
        mCoefficient = width/1080.0f;
        myDebugLog("width = " + width + " mCoefficient = " + mCoefficient);
    }

}
