/*
 * Keeps the real screen size in one shared instance and uses it to rescale AbsoluteLayout image
 * children laid out for a 540x922 reference screen. It also offers dp-to-px conversion and a PNG
 * dump helper. createScreenUtils must run first; until then getInstance logs an error and returns
 * null. Each layout method looks up every id under the parent, skips ids that are not found, and
 * rewrites the child's LayoutParams in place. Calling one twice on the same views compounds the
 * scaling. Those children must carry AbsoluteLayout.LayoutParams, or the cast throws.
 */
package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenUtils {
    private static final String TAG = "OPPO_LOCKSCREEN_WEATHER";
    private static final boolean DEBUG = false;
    private static ScreenUtils mScreenUtils = null;
    /**
     * Public, non-final reference dimensions. Changing them changes every scale factor computed
     * afterwards.
     */
    public static int ORIGINAL_SCREEN_WIDTH = 540;
    public static int ORIGINAL_SCREEN_HEIGHT = 922;
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;

    private ScreenUtils(){}

    /**
     * Every call replaces the shared instance rather than reusing it.
     */
    public static ScreenUtils createScreenUtils(int width, int height) {
        mScreenUtils = new ScreenUtils();
        mScreenUtils.SCREEN_WIDTH = width;
        mScreenUtils.SCREEN_HEIGHT = height;

        Log.i(TAG,"the screen utils have created, width :" + mScreenUtils.SCREEN_WIDTH + ", height :" + mScreenUtils.SCREEN_HEIGHT);
        return mScreenUtils;
    }

    public static ScreenUtils getInstance() {
        if (mScreenUtils == null) {
            Log.e(TAG,"the screen utils have not created!");
        }
        return mScreenUtils;
    }

    /**
     * Reads through the shared static instance, so even an older reference reports the size from
     * the latest createScreenUtils call.
     */
    public int getScreenWidth() {
        myLog("screen width = " + mScreenUtils.SCREEN_WIDTH);
        return mScreenUtils.SCREEN_WIDTH;
    }

    public int getScreenHeight() {
        myLog("screen height = " + mScreenUtils.SCREEN_HEIGHT);
        return mScreenUtils.SCREEN_HEIGHT;
    }

    public float getScaleX() {
        // For example, a 1080-wide screen gives 1080 / 540 = 2.0.
        float scale_x = (float) getScreenWidth() / ORIGINAL_SCREEN_WIDTH;
        myLog("getScaleX :" + scale_x);
        return scale_x;
    }

    public float getScaleY() {
        float scale_y = (float) getScreenHeight() / ORIGINAL_SCREEN_HEIGHT;
        myLog("getScaleY :" + scale_y);
        return scale_y;
    }

    public void myLog(String info) {
        if (DEBUG) {
            Log.d(TAG,info);
        }
    }

    /**
     * Positions scale per axis, while width and height both use the smaller factor to keep aspect
     * ratio. On 1080x1920 (factors 2.0 and about 2.082), x 100 becomes 200 and y 100 becomes 208.
     * A width of 50 becomes 100.
     */
    public void caculateImagePosition(View parant,int[] childrenIds) {
        float scale_x = this.getScaleX();
        float scale_y = this.getScaleY();
        int childNumber = childrenIds.length;
        myLog("scale x :" + scale_x);
        myLog("scale y :" + scale_y);
        for (int i = 0; i < childNumber; i++){
            ImageView sun = (ImageView) parant.findViewById(childrenIds[i]);
            if (sun != null) {
                AbsoluteLayout.LayoutParams lParams = (AbsoluteLayout.LayoutParams) sun.getLayoutParams();
                lParams.x = (int) (lParams.x * scale_x);
                lParams.y = (int) (lParams.y * scale_y);
                lParams.width = (int) ((scale_x > scale_y ? scale_y : scale_x) * lParams.width);
                lParams.height = (int) ((scale_x > scale_y ? scale_y : scale_x) * lParams.height);
                sun.setLayoutParams(lParams);
            }
        }
    }

    /**
     * Sizes scale per axis, so aspect ratio can change, and the image is pinned to the bottom-left
     * corner. A height of 100 on 1920 tall becomes 208, giving y = 1712.
     */
    public void caculateLeftCornerImagePosition(View parant, int[] childrenIds) {
        float scale_x = this.getScaleX();
        float scale_y = this.getScaleY();
        int childNumber = childrenIds.length;
        for (int i = 0; i < childNumber; i++) {
            ImageView sun = (ImageView) parant.findViewById(childrenIds[i]);
            if (sun != null) {
                AbsoluteLayout.LayoutParams lParams = (AbsoluteLayout.LayoutParams) sun.getLayoutParams();
                lParams.width = (int) (lParams.width * scale_x);
                lParams.height = (int) (lParams.height * scale_y);
                lParams.x = 0;
                lParams.y = getScreenHeight() - lParams.height;
                sun.setLayoutParams(lParams);
            }
        }
    }

    /**
     * Same scaling as the left variant, but pinned bottom-right: x is the screen width minus the
     * scaled width.
     */
    public void caculateRightCornerImagePosition(View parant, int[] childrenIds) {
        float scale_x = this.getScaleX();
        float scale_y = this.getScaleY();
        int childNumber = childrenIds.length;
        for (int i = 0; i < childNumber; i++){
            ImageView sun = (ImageView) parant.findViewById(childrenIds[i]);
            if (sun != null) {
                AbsoluteLayout.LayoutParams lParams = (AbsoluteLayout.LayoutParams) sun.getLayoutParams();
                lParams.width = (int) (lParams.width * scale_x);
                lParams.height = (int) (lParams.height * scale_y);
                lParams.x = getScreenWidth() - lParams.width;
                lParams.y = getScreenHeight() - lParams.height;
                sun.setLayoutParams(lParams);
            }
        }

    }

    /**
     * Adding 0.5 before truncating rounds half up for positive values, for example 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Writes into the app's private data directory, not external storage, with an "mRsView" prefix
     * before the name. A null name becomes "default", empty bitmaps are only logged, and write
     * exceptions are printed.
     */
    public static void writeBitmapToSdcard(String name,
			Bitmap bitmap) {
		if(name == null) {
			name = "default";
		}
		if (bitmap != null&&bitmap.getWidth()>0&&bitmap.getHeight()>0) {
			try {
				File file = new File(
						"/data/data/com.oppo.LockScreenGlassBoard/mRsView" + name+ ".png");
				OutputStream outputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("devuser", "writeBitmapToSdcard\t bitmap error");
		}

	}
}
