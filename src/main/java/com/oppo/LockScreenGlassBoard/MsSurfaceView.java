package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

public class MsSurfaceView extends GlassBoardSurfaceView {
	private final MsRenderer mRenderer;

	public MsSurfaceView(Context context, AttributeSet attribute) {
		super(context, attribute);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mRenderer = new MsRenderer(context);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setTexture(Bitmap texture) {
		mRenderer.setTexture(texture);
	}

	public void setMusicTexture(Bitmap texture) {
		mRenderer.setMusicTexture(texture);
	}

	public void setChargeTexture(Bitmap texture) {
		mRenderer.setChargeTexture(texture);
	}

	public void setAngleY(float angleY) {
		mRenderer.setAngleY(angleY);
	}

	public void clearUnUpdateBitmap() {
		mRenderer.clearUnUpdateBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		mRenderer.releaseData();
		super.onDetachedFromWindow();
	}
}
