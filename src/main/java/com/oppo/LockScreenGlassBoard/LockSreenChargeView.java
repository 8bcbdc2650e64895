/*
 * Renders the lock-screen charging badge into a bitmap. setBatteryLevel stores the level, a
 * percent string and a charging or charged caption; drawChargeView then composes a square image
 * from a background, a level-banded overlay and those two text lines, and hands back a copy. The
 * last composed bitmap is held until the next draw, cleanUselessBitmap or endChargeView. The last
 * level set is also kept for callers to read, and endChargeView resets it to -1.
 */
package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import java.util.Locale;

public class LockSreenChargeView {

	private static final String TAG = "LockSreenChargeView";
	private static final boolean DEBUG = BuildConfig.DEBUG;
	private Context mContext;
	/**
	 * Level in percent as given to setBatteryLevel; 0 until then, which selects the lowest red
	 * band in drawChargeView.
	 */
	private int mChargelevel = 0;
	private String mBatteryLevel;
	private String mChargeState;
	private Bitmap mChargeBitmap = null;
	/**
	 * Last level stored by setBatteryLevel, or -1 before any call and after endChargeView.
	 */
	private int mFormalChargelevel = -1;
	private boolean mIsChargeFull = false;
	private void myDebugLog(String string) {
		if (DEBUG)
			Log.e(TAG, string);
	}

	public LockSreenChargeView(Context context) {
		myDebugLog("LockSreenChargeView");
		mContext = context;
		mChargeState = mContext
				.getString(R.string.lockscreen_charging_hint);
		// Arabic and Persian locales put the percent sign before the number, so the initial text
		// is "%0" there and "0%" elsewhere.
		if(!Locale.getDefault().getLanguage().equalsIgnoreCase("ar") && !Locale.getDefault().getLanguage().equalsIgnoreCase("fa")){
			mBatteryLevel = "0%";
		}else{
			mBatteryLevel = "%"+new String("0");
		}
	}

	public Bitmap drawChargeView() {
		myDebugLog("drawChargeView");
		// The previous result is recycled here, which is why drawChargeView returns a copy rather
		// than this bitmap.
		if (mChargeBitmap != null) {
			mChargeBitmap.recycle();
			mChargeBitmap = null;
		}
		int w = mContext.getResources().getDimensionPixelSize(
				R.dimen.charge_bg_size);
		Bitmap mChargeBg1 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.charge_bg);
		// Decoded anew on every call and scaled to a w by w square, so its width and height both
		// equal w and the text below is centred on w/2.
		mChargeBg1 = Bitmap.createScaledBitmap(mChargeBg1, w, w, true);
		Canvas canvas = new Canvas();
		mChargeBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(mChargeBitmap);
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawBitmap(mChargeBg1, 0, 0, paint);
		Bitmap mChargeBg3 = null;
		// Bands of ten with inclusive upper bounds: 10 selects red_charge, 11 red_charge2, 35
		// blue_charge_4, and anything above 90, including values over 100, blue_charge_10.
		if (mChargelevel <= 10) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.red_charge);
		} else if (mChargelevel <= 20) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.red_charge2);
		} else if (mChargelevel <= 30) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_3);
		} else if (mChargelevel <= 40) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_4);
		} else if (mChargelevel <= 50) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_5);
		} else if (mChargelevel <= 60) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_6);
		} else if (mChargelevel <= 70) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_7);
		} else if (mChargelevel <= 80) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_8);
		} else if (mChargelevel <= 90) {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_9);
		} else {
			mChargeBg3 = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blue_charge_10);
		}
		mChargeBg3 = Bitmap.createScaledBitmap(mChargeBg3, w, w, true);
		canvas.drawBitmap(mChargeBg3, 0, 0, paint);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(ScreenUtils.dip2px(mContext, 30));
		// drawText takes the baseline as y, so the percentage sits just above the centre and the
		// caption's baseline is 20 dp lower.
		canvas.drawText(mBatteryLevel, mChargeBg1.getWidth() / 2,
				mChargeBg1.getHeight() / 2, paint);
		paint.setTextSize(ScreenUtils.dip2px(mContext, 20));
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(
				R.dimen.charge_text_size));
		canvas.drawText(mChargeState, mChargeBg1.getWidth() / 2,
				(mChargeBg1.getHeight() / 2 + ScreenUtils.dip2px(mContext, 20)),
				paint);
		canvas.restore();
		// Both decoded layers are needed only for this composition and are recycled once drawn.
		if (mChargeBg1 != null) {
			mChargeBg1.recycle();
		}
		if (mChargeBg3 != null) {
			mChargeBg3.recycle();
		}
		// The copy belongs to the caller, who can recycle it independently of mChargeBitmap.
		return mChargeBitmap.copy(mChargeBitmap.getConfig(),
				mChargeBitmap.isMutable());
	}
	
	/**
	 * Only updates text and state; the image changes on the next drawChargeView call.
	 */
	public void setBatteryLevel(int BatteryLevel,boolean isFull) {
		myDebugLog("setBatteryLevel");
		mChargelevel = BatteryLevel;
		if(!Locale.getDefault().getLanguage().equalsIgnoreCase("ar") && !Locale.getDefault().getLanguage().equalsIgnoreCase("fa")){
			mBatteryLevel = new String(mChargelevel+"%");
		}else{
			mBatteryLevel = new String("%"+mChargelevel);
		}

		if (isFull) {
			mIsChargeFull = true;
			mChargeState = mContext
					.getString(R.string.lockscreen_charged);
		} else {
			mIsChargeFull = false;
			mChargeState = mContext
					.getString(R.string.lockscreen_charging_hint);
		}
		mFormalChargelevel = mChargelevel;
	}
	
	public boolean getChargeIsFull() {
		return mIsChargeFull;
	}
	
	public int getBatteryLevel() {
		myDebugLog("getBatteryLevel");
		return mChargelevel;
	}

	public int getFormalChargelevel() {
		myDebugLog("getFormalChargelevel");
		return mFormalChargelevel;
	}

	/**
	 * Recycles the last composed bitmap; copies already returned are separate bitmaps and stay
	 * usable.
	 */
	public void cleanUselessBitmap() {
		if (mChargeBitmap != null) {
			mChargeBitmap.recycle();
			mChargeBitmap = null;
		}
	}

	/**
	 * Besides freeing the bitmap, makes getFormalChargelevel report -1 until the next
	 * setBatteryLevel.
	 */
	public void endChargeView() {
		myDebugLog("endChargeView");
		mFormalChargelevel = -1;
		cleanUselessBitmap();
	}
}
