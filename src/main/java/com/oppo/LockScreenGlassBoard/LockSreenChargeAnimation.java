/*
 * Draws a lock-screen charging animation in one of two modes chosen by mIsFastCharge. In normal
 * mode it shows four nine-patch border strips whose white alpha pulses up and down, plus a
 * background bitmap rotating about the view centre. In fast-charge mode it layers a circuit map
 * with moving light spots, two growing and fading rings, waves clipped to a circle whose height
 * follows mBatteryLevel, and a spinning flash. startChargeAnim posts MSG_DOANIMATION to show the
 * view; each onDraw then posts MSG_UPDATEANIMATION, and the handler advances state in
 * prepareOnDraw and invalidates, so drawing and the handler form a self-sustaining loop. onDraw
 * measures mDeltaTime, which every inner computer class reads to move its value in proportion to
 * elapsed milliseconds; bitmaps must be loaded by initBitmap before drawing and are freed by
 * recycleBitmap on detach.
 */
package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LockSreenChargeAnimation extends ImageView {

	private static final String TAG = "LockSreenChargeAnimation";

	private static final boolean DEBUG = false;

	private static final int MSG_DOANIMATION = 1;
	private static final int MSG_ENDANIMATION = 2;
	private static final int MSG_UPDATEANIMATION = 3;

	/**
	 * Redraw interval in milliseconds for the normal mode, used at the end of onDraw.
	 */
	private static final int UPDATE_DELAY_TIME = 50;
	/**
	 * Fast-charge redraw interval while the view is flat; UPDATE_QUICK_ROTATE_TIME replaces it
	 * whenever setAngleY has left a non-zero rotation.
	 */
	private static final int UPDATE_QUICK_NORMAL_TIME = 30;
	private static final int UPDATE_QUICK_ROTATE_TIME = 1000;

	/**
	 * Equals 4, distinct from the three fixed codes; the handler only calls invalidate for it and
	 * does not advance any animation state.
	 */
	private int UPDATE_MESSAGE = MSG_UPDATEANIMATION + 1;
	private int mUpdateDelayTime = UPDATE_QUICK_NORMAL_TIME;

	/**
	 * Gate for the update loop: the handler only advances and redraws while this is true, and
	 * endChargeAnim clears it before posting its hide message.
	 */
	private boolean mDoAnimation = false;// 是否充电动画
	// NIne Patchs
	private NinePatch ninePatchBottom;
	private NinePatch ninePatchLeft;
	private NinePatch ninePatchRight;
	private NinePatch ninePatchTop;
	private Bitmap mCharge_bottom;// 底部点图
	private Bitmap mCharge_left;// 左边点图
	private Bitmap mCharge_right;// 右边点图
	private Bitmap mCharge_top;// 顶部点图

	private float mRotateAngle;// 旋转角度

	/**
	 * mLightAlpha pulses the border strips between 0 and 255; mNormalAlpha fades in once to 255;
	 * mIsReduceAplpha holds the pulse direction.
	 */
	private int mLightAlpha = 0;
	private int mNormalAlpha = 0;
	private boolean mIsReduceAplpha = false;

	/**
	 * Read only by startChargeAnim, where true makes a start request hide the view instead of
	 * animating.
	 */
	private boolean mIsMoving = false;

	private Context mContext;
	/**
	 * Set and cleared by phoneIsComing/phoneIsEnd; while true the handler stops advancing frames
	 * and the view is hidden unless in fast-charge mode.
	 */
	private boolean mPhoneIsComing = false;

	/**
	 * Handler bound to the thread that constructs the view, so every message here runs on the UI
	 * thread and may touch the view directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			myDebugLog("mHandler handleMessage");
			if (msg.what == MSG_DOANIMATION) {
				showChargeAnimation();
			} else if (msg.what == MSG_ENDANIMATION) {
				hideChargeAnimation();
			} else if (msg.what == MSG_UPDATEANIMATION) {
				boolean mIsInEngineerMode = false;
				if (mIsInEngineerMode) {
					mDoAnimation = false;
					hideChargeAnimation();
				} else {
					// When this condition fails no invalidate happens, so no further onDraw runs
					// and the redraw loop stops until something else invalidates the view.
					if (mDoAnimation && !mPhoneIsComing) {
						prepareOnDraw();
						invalidate();
					}
				}
			} else if (msg.what == UPDATE_MESSAGE) {
				invalidate();
			}
		}
	};

	/**
	 * mIsFastCharge selects the drawing mode; isFastLight records which border bitmap set is
	 * currently decoded (blue or plain) so setFastChargeFlag reloads only on a change.
	 */
	private boolean mIsFastCharge = false;
	private boolean isFastLight;

	/**
	 * Filled only by the two-argument constructor from resources; the one-argument constructor
	 * leaves all three at 0.
	 */
	private int mPercentColor = 0;
	private int mPercentSize = 0;
	private int mPercentY = 0;

	public LockSreenChargeAnimation(Context context) {
		super(context);
		mContext = context;
		myDebugLog("LockSreenChargeAnimation");
		initBitmap();
	}

	public LockSreenChargeAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPercentColor = mContext.getResources().getColor(R.color.quick_charge_pecent_color);
		mPercentSize = ScreenUtils.dip2px(mContext, 19);
		mPercentY = ScreenUtils.dip2px(mContext, 90);
		myDebugLog("LockSreenChargeAnimation");
		initBitmap();
	}

	private void myDebugLog(String mString) {
	}

	/**
	 * Y rotation last applied by setAngleY; onDraw uses it to skip fast-charge drawing past ±90
	 * and to pick the slow redraw interval whenever it is non-zero.
	 */
	private float mRotateAngleForQuick = 0.0f;

	/**
	 * Maps a tilt angle to a smaller view rotation: the magnitude is divided by a factor that
	 * shrinks as the angle grows, and the sign is restored afterwards. For -30 the magnitude 30
	 * falls in the below-35 band, giving 30 / 2.5 = 12, then -12. Angles of 88 or more pass
	 * through unchanged, so 90 yields 90 and onDraw then skips fast-charge drawing.
	 */
	public void setAngleY(float angleY) {
		boolean isBig = true;

		if (angleY <= 0) {
			isBig = false;
		}
		if (!isBig) {
			angleY = -angleY;
		}

		if (angleY < 15) {
			mRotateAngleForQuick = angleY / 3;
		} else if (angleY < 35) {
			mRotateAngleForQuick = angleY / 2.5f;
		} else if (angleY < 45) {
			mRotateAngleForQuick = angleY / 1.9f;
		} else if (angleY < 53) {
			mRotateAngleForQuick = angleY / 1.6f;
		} else if (angleY < 55) {
			mRotateAngleForQuick = angleY / 1.5f;
		} else if (angleY < 58) {
			mRotateAngleForQuick = angleY / 1.4f;
		} else if (angleY < 60) {
			mRotateAngleForQuick = angleY / 1.3f;
		} else if (angleY < 70) {
			mRotateAngleForQuick = angleY / 1.25f;
		} else if (angleY < 77) {
			mRotateAngleForQuick = angleY / 1.22f;
		} else if (angleY < 79) {
			mRotateAngleForQuick = angleY / 1.21f;
		} else if (angleY < 80) {
			mRotateAngleForQuick = angleY / 1.2f;
		} else if (angleY < 82) {
			mRotateAngleForQuick = angleY / 1.15f;
		} else if (angleY < 84) {
			mRotateAngleForQuick = angleY / 1.1f;
		} else if (angleY < 85) {
			mRotateAngleForQuick = angleY / 1.07f;
		} else if (angleY < 87) {
			mRotateAngleForQuick = angleY / 1.05f;
		} else if (angleY < 88) {
			mRotateAngleForQuick = angleY / 1.03f;
		} else {
			mRotateAngleForQuick = angleY;
		}

		mRotateAngleForQuick = (isBig ? mRotateAngleForQuick : -mRotateAngleForQuick);

		// Posted so it runs on the UI thread after pending layout, when getHeight is valid; a
		// camera distance of four times the height keeps the Y rotation's perspective mild.
		post(new Runnable() {
			@Override
			public void run() {
				setCameraDistance(getHeight() * 4);
				setRotationY(mRotateAngleForQuick);
			}
		});
	}

	/**
	 * 初始化当前电量
	 */
	public void initBatteryLevel(int batteryLevel) {
		// Stored only; drawWaves reads it to place the wave surface inside the circle.
		mBatteryLevel = batteryLevel;
	}

	private LockSreenChargeView mLockSreenChargeView;

	public void setLockSreenChargeView(LockSreenChargeView mLockSreenChargeView) {
		myDebugLog("setLockSreenChargeView");
		this.mLockSreenChargeView = mLockSreenChargeView;
	}

	/**
	 * Frees the four border bitmaps and nulls them, but leaves the NinePatch fields pointing at
	 * the freed bitmaps, so the strips must be decoded again and initNinePatchs rerun before the
	 * next flat draw.
	 */
	private void recycleBorder() {
		if (mCharge_bottom != null) {
			mCharge_bottom.recycle();
			mCharge_bottom = null;
		}
		if (mCharge_left != null) {
			mCharge_left.recycle();
			mCharge_left = null;
		}
		if (mCharge_right != null) {
			mCharge_right.recycle();
			mCharge_right = null;
		}
		if (mCharge_top != null) {
			mCharge_top.recycle();
			mCharge_top = null;
		}
	}

	/**
	 * Picks the blue border set in fast-charge mode and the plain set otherwise, then records the
	 * choice in isFastLight so later flag changes can compare against it.
	 */
	private void initBorderBmp() {
		if (mIsFastCharge) {
			mCharge_left = BitmapFactory.decodeResource(getResources(), R.drawable.left_blue);
			mCharge_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_blue);
			mCharge_right = BitmapFactory.decodeResource(getResources(), R.drawable.right_blue);
			mCharge_top = BitmapFactory.decodeResource(getResources(), R.drawable.top_blue);
		} else {
			mCharge_left = BitmapFactory.decodeResource(getResources(), R.drawable.left);
			mCharge_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
			mCharge_right = BitmapFactory.decodeResource(getResources(), R.drawable.right);
			mCharge_top = BitmapFactory.decodeResource(getResources(), R.drawable.top);
		}

		isFastLight = mIsFastCharge;
		initNinePatchs();
	}

	/**
	 * Loads the fast-charge bitmaps at most once, using mCircuitLight == null as the guard; in
	 * normal mode nothing is loaded, and setFastChargeFlag(true) triggers the load later.
	 */
	private void initQuickBmp() {
		if (mIsFastCharge && mCircuitLight == null) {
			mCircuitLight = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circuit_light);
			mFlash = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flash);
			mCircuitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circuit_map);

			mCircleShadow = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle_shadow);
			mCircle = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle);
			// Radius and diameter come from the circle bitmap's width and are float, so a
			// 301-pixel circle gives a radius of 150.5; drawWaves and drawFlashCircle size their
			// circle from these.
			mDiameter = mCircle.getWidth();
			mRadius = mDiameter / 2;

			for (int i = 0; i < WAVE_NUM; i++) {
				mWaves[i] = BitmapFactory.decodeResource(mContext.getResources(), WAVE_RES[i]);
			}
			// Wave size is taken from the first wave bitmap only, and WaveComputer uses mWaveWidth
			// to space and wrap every wave copy.
			mWaveWidth = mWaves[0].getWidth();
			mWaveHeight = mWaves[0].getHeight();
		}
	}

	private Bitmap mChargeBg3;// 背景图3

	/**
	 * Loads the background, scales it to a square of the charge_bg_size dimension, then the border
	 * set and, if fast charging, the fast-charge set; startChargeAnim calls it again when any
	 * normal-mode bitmap has been recycled.
	 */
	public void initBitmap() {
		myDebugLog("initBitmap");
		int size = mContext.getResources().getDimensionPixelSize(R.dimen.charge_bg_size);

		mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.charge_bg2);
		mChargeBg3 = Bitmap.createScaledBitmap(mChargeBg3, size, size, true);

		initBorderBmp();

		initQuickBmp();
	}

	// 开启动画
	public void showChargeAnimation() {
		myDebugLog("showChargeAnimation");

		if (!mPhoneIsComing) {
			if (mDoAnimation) {
				setVisibility(View.VISIBLE);
				invalidate();
			}
		} else {
			if (!mIsFastCharge) {
				setVisibility(View.GONE);
			}
		}
		mLastUpdateTime = -1;
	}

	// 关闭动画
	public void hideChargeAnimation() {
		myDebugLog("hideChargeAnimation");
		if (!mDoAnimation && !mIsFastCharge) {
			setVisibility(View.GONE);
		}
		mLastUpdateTime = -1;
	}

	/**
	 * 开启动画效果
	 */
	public void startChargeAnim() {
		boolean mIsInEngineerMode = false;
		if (!mDoAnimation && !mPhoneIsComing && !mIsInEngineerMode) {
			if (mCharge_bottom == null || mCharge_left == null || mCharge_right == null || mCharge_top == null
					|| mChargeBg3 == null) {
				initBitmap();
			}
			if (!mIsMoving) {
				mDoAnimation = true;
				mLightAlpha = 0;
				mNormalAlpha = 0;
				mIsReduceAplpha = false;
				mHandler.sendEmptyMessageDelayed(MSG_DOANIMATION, 250);
			} else {
				mDoAnimation = false;
				invalidate();
				setVisibility(View.GONE);
			}
		}
	}

	// 结束充电动画
	public void endChargeAnim() {
		mDoAnimation = false;
		mHandler.sendEmptyMessageDelayed(MSG_ENDANIMATION, 250);
	}

	/**
	 * 停止动画
	 */
	public void stopChargeAnim() {
		if (!mIsFastCharge || mPhoneIsComing) {
			mDoAnimation = false;
			mLightAlpha = 0;
			mNormalAlpha = 0;
			invalidate();
			setVisibility(View.GONE);
		}
		mLastUpdateTime = -1;
	}

	/**
	 * 电话来电
	 */
	public void phoneIsComing() {
		mPhoneIsComing = true;
		stopChargeAnim();
	}

	/**
	 * 电话结束
	 */
	public void phoneIsEnd() {
		mPhoneIsComing = false;
		startChargeAnim();
	}

	/**
	 * 是否正在充电动画
	 */
	public boolean getIsDoChargeAnim() {
		myDebugLog("getIsDoChargeAnim");
		return mDoAnimation;
	}

	/*
	 * 动画效果
	 */
	public void prepareOnDraw() {
		myDebugLog("prepareOnDraw");
		mRotateAngle = (mRotateAngle + 1.5f) % 360;

		if (mLockSreenChargeView != null && !mLockSreenChargeView.getChargeIsFull()) {
			if (mIsReduceAplpha) {
				mLightAlpha = mLightAlpha - 3;
				if (mLightAlpha < 0) {
					mLightAlpha = 0;
					mIsReduceAplpha = false;
				}
			} else {
				mLightAlpha = mLightAlpha + 3;
				if (mLightAlpha > 255) {
					mLightAlpha = 255;
					mIsReduceAplpha = true;
				}
			}
		}

		if (mLockSreenChargeView != null && mLockSreenChargeView.getChargeIsFull()) {
			mLightAlpha = 0;
		}

		if (mNormalAlpha < 255) {
			mNormalAlpha = mNormalAlpha + 5;
		}
		if (mNormalAlpha >= 255) {
			mNormalAlpha = 255;
		}

	}

	/**
	 * Builds each patch from the chunk embedded in its decoded bitmap; a null bitmap leaves that
	 * patch field unchanged.
	 */
	private void initNinePatchs() {
		if (mCharge_bottom != null) {
			ninePatchBottom = new NinePatch(mCharge_bottom, mCharge_bottom.getNinePatchChunk(), null);
		}
		if (mCharge_left != null) {
			ninePatchLeft = new NinePatch(mCharge_left, mCharge_left.getNinePatchChunk(), null);
		}
		if (mCharge_right != null) {
			ninePatchRight = new NinePatch(mCharge_right, mCharge_right.getNinePatchChunk(), null);
		}
		if (mCharge_top != null) {
			ninePatchTop = new NinePatch(mCharge_top, mCharge_top.getNinePatchChunk(), null);
		}
	}

	/**
	 * Rebuilt every flat frame from the current view size and strip bitmap sizes.
	 */
	private Rect scaleRectTop;
	private Rect scaleRectBottom;
	private Rect scaleRectLeft;
	private Rect scaleRectRight;

	/**
	 * Applies the mode first so the matching bitmaps are ready before the next draw uses the new
	 * level.
	 */
	public void setBatteryState(boolean isFastCharge, boolean isCharging, int percent) {
		setFastChargeFlag(isFastCharge);
		mIsCharging = isCharging;
		mBatteryLevel = percent;
	}

	/**
	 * Ensures fast-charge bitmaps exist, then swaps border sets only when the mode differs from
	 * isFastLight. The branch tests the old value, so a previously fast view loads the plain set
	 * and a previously plain view loads the blue set, which is the set matching the new flag.
	 */
	public void setFastChargeFlag(boolean charge) {
		mIsFastCharge = charge;
		initQuickBmp();
		if (charge != isFastLight) {
			recycleBorder();
			if (isFastLight) {
				mCharge_left = BitmapFactory.decodeResource(getResources(), R.drawable.left);
				mCharge_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
				mCharge_right = BitmapFactory.decodeResource(getResources(), R.drawable.right);
				mCharge_top = BitmapFactory.decodeResource(getResources(), R.drawable.top);
			} else {
				mCharge_left = BitmapFactory.decodeResource(getResources(), R.drawable.left_blue);
				mCharge_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_blue);
				mCharge_right = BitmapFactory.decodeResource(getResources(), R.drawable.right_blue);
				mCharge_top = BitmapFactory.decodeResource(getResources(), R.drawable.top_blue);
			}
			initNinePatchs();
			isFastLight = charge;
		}
	}

	/**
	 * Draws one frame and schedules the next; the timing block must run before the fast-charge
	 * helpers because they all read mDeltaTime.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Returning here also skips posting the next update, so a fast-charge view turned edge-on
		// stops redrawing until it is invalidated again.
		if (mIsFastCharge) {
			if (mRotateAngleForQuick >= 90 || mRotateAngleForQuick < -90) {
				return;
			}
		}

		// Any non-zero rotation slows the loop to once a second and resets the timer, which forces
		// mDeltaTime to 0 below, so every timed fast-charge value stays frozen while the view is
		// tilted.
		if (mRotateAngleForQuick < -0.0000001 || mRotateAngleForQuick > 0.00000001f) {
			mUpdateDelayTime = UPDATE_QUICK_ROTATE_TIME;
			mLastUpdateTime = -1;
		} else {
			mUpdateDelayTime = UPDATE_QUICK_NORMAL_TIME;
		}

		// mDeltaTime is the gap in milliseconds since the previous frame, e.g. frames at 1000 and
		// 1030 give 30. The first frame after a reset gives 0, and gaps above 3000 are treated as
		// 0 so values do not jump after a long pause.
		if (mLastUpdateTime < 0) {
			mLastUpdateTime = System.currentTimeMillis();
			mDeltaTime = 0;
		} else {
			long mDrawTime = System.currentTimeMillis();
			mDeltaTime = mDrawTime - mLastUpdateTime;
			mLastUpdateTime = mDrawTime;
			if (mDeltaTime > 3000) {
				mLastUpdateTime = System.currentTimeMillis();
				mDeltaTime = 0;
			}
		}

		// Border strips are drawn only when the view is effectively unrotated. Top and bottom span
		// the full width at their bitmap heights, and left and right fill the height between them:
		// in a 400x600 view with 20-pixel top and bottom strips and a 15-pixel left strip, the
		// left rect is (0, 20, 15, 580).
		if (mRotateAngleForQuick > -0.0001f && mRotateAngleForQuick < 0.0001f) {
			canvas.save();
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setAlpha(Math.abs(mLightAlpha));
			scaleRectTop = new Rect(0, 0, getWidth(), mCharge_top.getHeight());
			scaleRectBottom = new Rect(0, getHeight() - mCharge_bottom.getHeight(), getWidth(), getHeight());
			scaleRectLeft = new Rect(0, mCharge_top.getHeight(), mCharge_left.getWidth(), getHeight()
					- mCharge_bottom.getHeight());
			scaleRectRight = new Rect((getWidth() - mCharge_right.getWidth()), mCharge_top.getHeight(), getWidth(),
					getHeight() - mCharge_bottom.getHeight());
			ninePatchBottom.draw(canvas, scaleRectBottom, paint);
			ninePatchLeft.draw(canvas, scaleRectLeft, paint);
			ninePatchRight.draw(canvas, scaleRectRight, paint);
			ninePatchTop.draw(canvas, scaleRectTop, paint);
			paint.setAlpha(mNormalAlpha);
			canvas.restore();
		}

		// Layers are painted back to front: shadow, circuit map, moving lights, rings, waves, then
		// the flash circle on top. drawCircuitMap must precede drawMovingCircuitLights because it
		// computes the alpha the lights reuse.
		if (mIsFastCharge) {
			mCenterX = getWidth() / 2;
			mCenterY = getHeight() / 2;

			canvas.drawBitmap(mCircleShadow, mCenterX - mCircleShadow.getWidth() / 2, mCenterY
					- mCircleShadow.getHeight() / 2, null);

			drawCircuitMap(canvas);

			drawMovingCircuitLights(canvas);

			drawExternalRings(canvas);

			drawWaves(canvas);

			drawFlashCircle(canvas);

			mHandler.sendEmptyMessageDelayed(MSG_UPDATEANIMATION, mUpdateDelayTime);
		} else {
			canvas.save();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect rect = new Rect(0, 0, getWidth(), getHeight());
			paint.setColor(Color.WHITE);

			paint.setAlpha(Math.abs(mLightAlpha));

			paint.setAlpha(mNormalAlpha);
			Matrix matrix = new Matrix();
			matrix.preTranslate(getWidth() / 2 - mChargeBg3.getWidth() / 2, getHeight() / 2 - mChargeBg3.getHeight() / 2);
			matrix.postRotate(mRotateAngle, getWidth() / 2, getHeight() / 2);
			canvas.drawBitmap(mChargeBg3, matrix, paint);
			matrix.reset();
			canvas.restore();
		}

		// Removing pending updates before posting keeps at most one normal-mode update queued,
		// however often onDraw runs.
		if (!mIsFastCharge) {
			mHandler.removeMessages(MSG_UPDATEANIMATION);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATEANIMATION, UPDATE_DELAY_TIME);
		}

	}

	/**
	 * Moves a value by step times mDeltaTime on every getValue call and wraps it by the range
	 * width when it leaves the range. With range 0 to 100 and step -0.0625, a value of 100 after a
	 * 30 ms frame becomes 98.125, and once it drops below 0 it gains 100. Each instance must be
	 * read once per frame, since every call advances it.
	 */
	class IncreaseComputer {
		private float mValue = 0f;
		private float mMin = 0f;
		private float mMax = 0f;
		private float mStep = 0f;

		public IncreaseComputer(float value, float min, float max, float step) {
			mValue = value;
			mMin = min;
			mMax = max;
			mStep = step;
		}

		public float getValue() {
			mValue = mValue + mStep * mDeltaTime;
			if (mStep > 0) {
				if (mValue > mMax) {
					mValue = mValue - (mMax - mMin);
				}
			} else {
				if (mValue < mMin) {
					mValue = mValue + (mMax - mMin);
				}
			}
			return mValue;
		}
	}

	/**
	 * Moves a value back and forth between min and max, clamping at either end and reversing
	 * direction. With the circuit settings (50 to 200, step 0.2) and 30 ms frames it gains 6 per
	 * frame and reaches 200 after 25 frames, then heads back down.
	 */
	class BetweenComputer {
		private float mValue = 0f;
		private float mMin = 0f;
		private float mMax = 0f;
		private float mStep = 0f;
		private boolean mIsIncrease = false;

		public BetweenComputer(float value, float min, float max, float step, boolean isIncrease) {
			mValue = value;
			mMin = min;
			mMax = max;
			mStep = step;
			mIsIncrease = isIncrease;
		}

		public float getValue() {
			mValue = mValue + (mIsIncrease ? mStep * mDeltaTime : -1 * mStep * mDeltaTime);
			if (mValue > mMax) {
				mValue = mMax;
				mIsIncrease = !mIsIncrease;
			} else {
				if (mValue < mMin) {
					mValue = mMin;
					mIsIncrease = mIsIncrease ? false : true;
				}
			}
			return mValue;
		}
	}

	///////////////////////////////////////////////////////////////////

	private int[] WAVE_RES = new int[] { R.drawable.battery_wave3, R.drawable.battery_wave2, R.drawable.battery_wave1 };
	private static final int WAVE_NUM = 3;
	private Bitmap[] mWaves = new Bitmap[WAVE_NUM];
	private Bitmap mCircle = null;
	private Bitmap mCircleShadow = null;
	private Bitmap mCircuitLight = null;
	private Bitmap mFlash = null;
	private Bitmap mCircuitMap = null;

	private IncreaseComputer mLight1IncreaseX = null;
	private IncreaseComputer mLight2IncreaseY = null;
	private IncreaseComputer mLight3IncreaseY = null;
	BetweenComputer mCircuitAlpha = null;

	private float mRadius = 0;
	private float mDiameter = 0;
	private float mFlashAngle = 0;

	// //////////////////////////////////wave///////////////////////////

	private float mWaveWidth = 0;
	private float mWaveHeight = 0;
	/**
	 * Per-wave vertical shifts in pixels, added to the common wave surface height in drawWaves.
	 */
	private float[] mWavesOffy = new float[] { 2, 5, 3 };
	// ///////////////////////////////////////////////////////////////

	private int MIN_ALPHA = 0;
	private int MAX_ALPHA = 100;
	private IncreaseComputer mRingInAlpha = null;
	private IncreaseComputer mRingOutAlpha = null;
	private IncreaseComputer mRingInScale = null;
	private IncreaseComputer mRingOutScale = null;

	/**
	 * The clip circle is built once from the centre and radius at the first fast-charge draw and
	 * reused afterwards.
	 */
	private Path mPath = new Path();
	private boolean mInitPath = false;
	private float mCenterX = 0f;
	private float mCenterY = 0f;

	/**
	 * Rings are drawn from 1.0 to 1.3 times the circle bitmap's width.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 1.3f;

	/**
	 * Tracks two horizontal copies per wave, X0 and X1, started one wave width apart so the pair
	 * tiles seamlessly; a copy passing mMax, the circle's right edge, jumps back two widths.
	 * getValueX0 must be called before getValueX1 for the same index because it refreshes the
	 * speed X1 reuses.
	 */
	class WaveComputer {
		private float[] mWaveX0 = new float[] { 200, 300, 500 };
		private float[] mWaveX1 = new float[WAVE_NUM];
		private float[] mWaveSpeed = new float[WAVE_NUM];
		private float[] mWaveMiddleSpeed;
		private float[] mA = new float[] { 0.03f, 0.04f, 0.05f };
		private float mMax = 0;

		public WaveComputer(float max, float[] waveSpeed) {
			mMax = max;
			mWaveMiddleSpeed = waveSpeed;
			for (int i = 0; i < WAVE_NUM; i++) {
				mWaveSpeed[i] = mWaveMiddleSpeed[i];
				mWaveX1[i] = mWaveX0[i] - mWaveWidth;
			}
		}

		/**
		 * Speed is the base speed plus a sine term of mDeltaTime. For wave 0 the base is 0.36
		 * px/ms and the extra is at most 0.03, so a 30 ms frame moves it roughly 10.8 px, give or
		 * take 0.9.
		 */
		public float getValueX0(int posIndex) {
			mWaveSpeed[posIndex] = mWaveMiddleSpeed[posIndex]
					+ mA[posIndex] * (float) Math.sin(mDeltaTime);
			mWaveX0[posIndex] = mWaveX0[posIndex] + mWaveSpeed[posIndex] * mDeltaTime;
			if (mWaveX0[posIndex] > mMax) {
				mWaveX0[posIndex] = mWaveX0[posIndex] - 2 * mWaveWidth;
			}
			return mWaveX0[posIndex];
		}

		public float getValueX1(int posIndex) {
			mWaveX1[posIndex] = mWaveX1[posIndex] + mWaveSpeed[posIndex] * mDeltaTime;
			if (mWaveX1[posIndex] > mMax) {
				mWaveX1[posIndex] = mWaveX1[posIndex] - 2 * mWaveWidth;
			}
			return mWaveX1[posIndex];
		}
	}

	/**
	 * Base wave speeds in pixels per millisecond: 18/50 = 0.36, 0.32 and 0.28.
	 */
	private final static int WAVE_TIME = 50;
	private final static float[] WAVE_SPEED = new float[] { (float) 18 / WAVE_TIME,
			(float) 16 / WAVE_TIME, (float) 14 / WAVE_TIME };
	WaveComputer mWaveComputer = null;

	// /////////////////////////////////////////////////////////////////////

	private long mLastUpdateTime = -1;
	private long mDeltaTime = 0;

	private boolean mIsCharging = false;
	private int mBatteryLevel = 0;

	/**
	 * Written by drawCircuitMap each frame and reused by drawMovingCircuitLights so the lights
	 * fade with the map.
	 */
	int mAlphaCircuit = 0;

	/**
	 * Frees every bitmap, stops the animation and hides the view. startChargeAnim reloads the
	 * background and border set through initBitmap, and the fast-charge set is reloaded too
	 * because mCircuitLight is back to null.
	 */
	public void recycleBitmap() {
		if (mChargeBg3 != null) {
			mChargeBg3.recycle();
			mChargeBg3 = null;
		}
		recycleBorder();
		for (int i = 0; i < WAVE_NUM; i++) {
			if (mWaves[i] != null) {
				mWaves[i].recycle();
				mWaves[i] = null;
			}
		}
		if (mCircle != null) {
			mCircle.recycle();
			mCircle = null;
		}
		if (mCircleShadow != null) {
			mCircleShadow.recycle();
			mCircleShadow = null;
		}

		if (mCircuitLight != null) {
			mCircuitLight.recycle();
			mCircuitLight = null;
		}
		if (mFlash != null) {
			mFlash.recycle();
			mFlash = null;
		}
		if (mCircuitMap != null) {
			mCircuitMap.recycle();
			mCircuitMap = null;
		}
		mDoAnimation = false;
		setVisibility(View.GONE);
		mLastUpdateTime = -1;
	}

	@Override
	protected void onDetachedFromWindow() {
		recycleBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Alpha starts at 50 and bounces between 50 and 200; the map is centred on the view.
	 */
	public void drawCircuitMap(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (mCircuitAlpha == null) {
			mCircuitAlpha = new BetweenComputer(50, 50, 200, 0.2f, true);
		}
		mAlphaCircuit = (int) mCircuitAlpha.getValue();
		paint.setAlpha(mAlphaCircuit);
		canvas.drawBitmap(mCircuitMap, mCenterX - mCircuitMap.getWidth() / 2, mCenterY
				- mCircuitMap.getHeight() / 2, paint);
	}

	/**
	 * The computers are created once, with positions relative to the circuit map's top-left corner
	 * at that first draw. The first light moves horizontally and is drawn rotated 270 degrees; the
	 * other two move vertically at fixed x offsets. At 0.16 px/ms a 30 ms frame moves the first
	 * light 4.8 px.
	 */
	public void drawMovingCircuitLights(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAlpha(mAlphaCircuit);

		if (mLight1IncreaseX == null) {
			float x = mCenterX - mCircuitMap.getWidth() / 2;
			float y = mCenterY - mCircuitMap.getHeight() / 2;
			mLight1IncreaseX = new IncreaseComputer(x + 27, x + 27, x + 236, 0.16f);
			mLight2IncreaseY = new IncreaseComputer(y + 1, y + 1, y + 266, 0.20f);
			mLight3IncreaseY = new IncreaseComputer(y + 88, y + 88, y + 220, 0.26f);
		}

		Matrix matrix1 = new Matrix();

		matrix1.preTranslate(mLight1IncreaseX.getValue(), mCenterY - mCircuitMap.getHeight() / 2
				+ 111);
		matrix1.preRotate(270);
		canvas.drawBitmap(mCircuitLight, matrix1, paint);
		canvas.drawBitmap(mCircuitLight, mCenterX - mCircuitMap.getWidth() / 2 + 181,
				mLight2IncreaseY.getValue(), paint);
		canvas.drawBitmap(mCircuitLight, mCenterX - mCircuitMap.getWidth() / 2 + 288,
				mLight3IncreaseY.getValue(), paint);
	}

	/**
	 * Steps are sized so each ring completes a cycle in 1600 ms: alpha falls 100 to 0 at -0.0625
	 * per ms while scale grows 1.0 to 1.3 at 0.0001875 per ms, so each ring fades as it expands,
	 * then wraps back. The outer ring starts half a cycle in (alpha 50, scale 1.15), so the two
	 * rings alternate.
	 */
	public void drawExternalRings(Canvas canvas) {
		if (mRingInAlpha == null) {
			final int animationTime = 1600;
			float alphaStep = (float) (MIN_ALPHA - MAX_ALPHA) / animationTime;
			float scaleStep = (MAX_SCALE - MIN_SCALE) / animationTime;
			mRingInAlpha = new IncreaseComputer(MAX_ALPHA, MIN_ALPHA, MAX_ALPHA, alphaStep);
			mRingInScale = new IncreaseComputer(MIN_SCALE, MIN_SCALE, MAX_SCALE, scaleStep);
			mRingOutAlpha = new IncreaseComputer((MAX_ALPHA + MIN_ALPHA) / 2, MIN_ALPHA, MAX_ALPHA,
					alphaStep);
			mRingOutScale = new IncreaseComputer((MIN_SCALE + MAX_SCALE) / 2, MIN_SCALE, MAX_SCALE,
					scaleStep);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		paint.setColor(Color.WHITE);
		int alpha = 0;

		paint.setAlpha((int) mRingInAlpha.getValue());
		float scales = mRingInScale.getValue();
		canvas.drawCircle(mCenterX, mCenterY, mCircle.getWidth() * scales / 2, paint);

		paint.setColor(Color.WHITE);
		alpha = (int) mRingOutAlpha.getValue();
		paint.setAlpha(alpha);
		scales = mRingOutScale.getValue();
		canvas.drawCircle(mCenterX, mCenterY, mCircle.getWidth() * scales / 2, paint);
	}

	/**
	 * Waves are clipped to the circle. The surface top is the circle bottom minus the level's
	 * share of the diameter, minus 20, plus the wave's offset: with centre y 300, radius 150 and
	 * level 50 it is 300 + 150 - 150 - 20 = 280 plus offset. Level 100 is raised to 108 so the
	 * waves sit above the full circle.
	 */
	public void drawWaves(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		if (!mInitPath) {
			mPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CCW);
			mInitPath = true;
		}

		canvas.clipPath(mPath);

		float right = mCenterX + mRadius;
		if (mWaveComputer == null) {
			mWaveComputer = new WaveComputer(right, WAVE_SPEED);
		}

		int level = mBatteryLevel;

		if (100 == level) {
			level = 8 + 100;
		}
		final int wavePicWidth = mWaves[0].getWidth();
		final int wavePicHeight = mWaves[0].getHeight();
		RectF dst1 = null;
		Rect src1 = null;
		RectF dst2 = null;
		Rect src2 = null;
		int showLength = 0;
		float left = 0;
		float top = 0;
		
		for (int i = 0; i < WAVE_NUM; i++) {

			// Below 10 percent each wave is drawn at half height, squashing the full source
			// vertically into the thinner destination.
			if (level < 10) {
				left = mWaveComputer.getValueX0(i);
				top = mCenterY + mRadius - level / (float) 100 * mDiameter - 20
						+ mWavesOffy[i];
				dst1 = new RectF(left, top, (left + wavePicWidth),
						(top + wavePicHeight / 2.0f));
				src1 = null;
				// A copy that starts left of 0 draws only its rightmost part, with the destination
				// beginning at x = 5; one that overruns the view width is cut to end 5 px before
				// the right edge.
				if (left < 0) {
					// 图片最左边的位置小于0时
					showLength = (int) dst1.right - 5;
					src1 = new Rect(wavePicWidth - showLength, 0, wavePicWidth, wavePicHeight);
					dst1.left = dst1.right - showLength;
				} else if (dst1.right > getWidth()) {
					// 图片最右边的位置大于控件宽度
					showLength = (int) (getWidth() - dst1.left - 5);
					src1 = new Rect(0, 0, showLength, wavePicHeight);
					dst1.right = dst1.left + showLength;
				}

				canvas.drawBitmap(mWaves[i], src1, dst1, null);

				left = mWaveComputer.getValueX1(i);
				top = mCenterY + mRadius - level / (float) 100 * mDiameter - 20
						+ mWavesOffy[i];
				dst2 = new RectF(left, top, left + wavePicWidth, top + wavePicHeight / 2.0f);
				src2 = null;

				if (left < 0) {
					showLength = (int) dst2.right - 5;
					src2 = new Rect(wavePicWidth - showLength, 0, wavePicWidth, wavePicHeight);
					dst2.left = dst2.right - showLength;
				} else if (dst2.right > getWidth()) {
					// 图片最右边的位置大于控件宽度
					showLength = (int) (getWidth() - dst2.left - 5);
					src2 = new Rect(0, 0, showLength, wavePicHeight);
					dst2.right = dst2.left + showLength;
				}
				canvas.drawBitmap(mWaves[i], src2, dst2, null);
			} else {
				left = mWaveComputer.getValueX0(i);
				top = mCenterY + mRadius - level / (float) 100 * mDiameter - 20
						+ mWavesOffy[i];
				dst1 = new RectF(left, top, (left + wavePicWidth), (top + wavePicHeight));
				src1 = null;
				if (left < 0) {
					showLength = (int) dst1.right - 5;
					src1 = new Rect(wavePicWidth - showLength, 0, wavePicWidth, wavePicHeight);
					dst1.left = dst1.right - showLength;
				} else if (dst1.right > getWidth()) {
					// 图片最右边的位置大于控件宽度
					showLength = (int) (getWidth() - dst1.left - 5);
					src1 = new Rect(0, 0, showLength, wavePicHeight);
					dst1.right = dst1.left + showLength;
				}

				canvas.drawBitmap(mWaves[i], src1, dst1, null);

				left = mWaveComputer.getValueX1(i);
				top = mCenterY + mRadius - level / (float) 100 * mDiameter - 20
						+ mWavesOffy[i];
				dst2 = new RectF(left, top, left + wavePicWidth, top + wavePicHeight);
				src2 = null;

				if (left < 0) {
					showLength = (int) dst2.right - 5;
					src2 = new Rect(wavePicWidth - showLength, 0, wavePicWidth, wavePicHeight);
					dst2.left = dst2.right - showLength;
				} else if (dst2.right > getWidth()) {
					// 图片最右边的位置大于控件宽度
					showLength = (int) (getWidth() - dst2.left - 5);
					src2 = new Rect(0, 0, showLength, wavePicHeight);
					dst2.right = dst2.left + showLength;
				}
				canvas.drawBitmap(mWaves[i], src2, dst2, null);
			}
		}
		canvas.restore();
	}

	/**
	 * The circle bitmap is placed with its top-left at the centre minus the radius; the flash uses
	 * the same offset, then rotates about the centre by an angle that drops 0.24 degrees per ms,
	 * so a 30 ms frame turns it 7.2 degrees and a full turn takes 1500 ms.
	 */
	public void drawFlashCircle(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();
		matrix.preTranslate(mCenterX - mRadius, mCenterY - mRadius);
		canvas.drawBitmap(mCircle, matrix, null);

		mFlashAngle = mFlashAngle - 0.24f * mDeltaTime;
		matrix.postRotate(mFlashAngle, mCenterX, mCenterY);
		canvas.drawBitmap(mFlash, matrix, null);
		matrix.reset();
		canvas.restore();
	}
}
