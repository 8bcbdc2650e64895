/*
 * A GL surface view that always hands its renderer portrait dimensions: when the surface is wider
 * than tall, width and height are swapped before the base class sees them.
 */
package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class GlassBoardSurfaceView extends GLSurfaceView {
	private final String TAG = "GlassBoardSurfaceView";

	public GlassBoardSurfaceView(Context context) {
		super(context);
	}

	public GlassBoardSurfaceView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// For example a 1920x1080 surface is passed on as 1080x1920.
		if (w > h) {
			super.surfaceChanged(holder, format, h, w);
		} else {
			super.surfaceChanged(holder, format, w, h);
		}
	}
}
