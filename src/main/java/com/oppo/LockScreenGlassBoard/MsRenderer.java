/*
 * Draws a textured multi-group 3D model, loaded from an asset, on a GL surface and turns it about
 * the Y axis by mfAngleY. Callers hand over bitmaps through setTexture, setBackTexture,
 * setMusicTexture and setChargeTexture, which only store them and raise a flag; drawModel, running
 * inside onDrawFrame where the GL context is current, uploads each pending bitmap into a fixed
 * group's texture and clears its flag. onSurfaceCreated must run before any draw to prepare the
 * model through fillRenderBuffer and create the textures of groups 1 to 4, and onSurfaceChanged
 * sets camera and projection. releaseData frees bitmaps, textures and the model;
 * clearUnUpdateBitmap drops uploads not yet done.
 */
package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import com.oppo.model.lib.TextureFactory;
import com.oppo.model.ms3d.MsGroup;
import com.oppo.model.ms3d.MsModel;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MsRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "MsRenderer";
	private static final String FLOWER_TAG = "Flower";
	private static final boolean DEBUG = BuildConfig.DEBUG;

	public static final String gsMs3dModelData = "lock_screen_model.ms3d";
	/**
	 * Texture asset per group index; onSurfaceCreated loads entries 1 to 4 only.
	 */
	private static final String gsMs3dModelTexture[] = { "back_glasses.jpg",
			"transparence_glasses.png", "transparence_glasses.png",
			"transparence_glasses.png", "transparence_glasses.png" };

	/**
	 * Last viewport set by onSurfaceChanged, as x, y, width, height.
	 */
	private static int gpViewport[] = new int[4];
	/**
	 * Governs the lighting setup and whether normals are supplied while rendering.
	 */
	private static boolean gbEnableLight = true;
	/**
	 * Pending-upload flags, one per bitmap below; set by the setters and cleared in drawModel
	 * after the upload.
	 */
	private boolean mNeedupdateTexture;
	private boolean mNeedupdateBackTexture;
	private boolean mNeedupdateMusicTexture;
	private boolean mNeedupdateChargeTexture;
	private Context mContext;
	private MsModel mModel;
	private Bitmap mFrontTexture;
	private Bitmap mBackTexture;
	private Bitmap mMusicTexture;
	private Bitmap mChargeTexture;
	private static final int TEXTURE_WIDTH = 512;
	private static final int TEXTURE_HEIGHT = 1024;
	public float mfAngleY = 0.0f;// 绕Y轴的旋转角度
	
	private void myDebugLog(String log) {
		if (DEBUG)
			Log.d(TAG, "" + log);
	}

	/**
	 * Returns the smallest power of two strictly above data when data is at least 1: 720 takes
	 * nine shifts to reach 1 and yields 1024, an exact power such as 512 also yields 1024, and 0
	 * or 1 yield 2.
	 */
	private int nearlyPow2(int data) {
		int powerNum = 2;
		while (data > 1) {
			data = data >> 1;
			powerNum = powerNum << 1;
		}
		return powerNum;
	}

	/**
	 * Reads the model from the assets' model folder; returns null when Load reports failure or any
	 * exception is thrown, so callers must check for null.
	 */
	private static MsModel loadModel(Context context, String modelName) {
		MsModel model = null;
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open("model/" + modelName);
			model = new MsModel();
			if (!model.Load(is)) {
				Log.e(TAG, "Load Model Failed. modelName:" + modelName);
				model = null;
			} else {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	public MsRenderer(Context context) {
		myDebugLog("MsRenderer");
		mContext = context;
		mNeedupdateTexture = false;
		mNeedupdateBackTexture = false;
		mNeedupdateMusicTexture = false;
		// A null model is only logged here; onSurfaceCreated tries to load it again.
		mModel = loadModel(mContext, gsMs3dModelData);
		if (mModel == null) {
			Log.e(TAG, "Oppo3DRollCoverRenderer() mModel null.");
		}
	}

	public void setTexture(Bitmap texture) {
		myDebugLog("setTexture");
		if (texture == null || texture.isRecycled()) {
			return;
		}
		myDebugLog("texture.getWidth() = " + texture.getWidth()
				+ " texture.getHeight() = " + texture.getHeight());
		// When Utils.isQcomPlt is true the caller's own bitmap is stored and later recycled after
		// upload, so the caller must not reuse it; otherwise a scaled copy with power-of-two sides
		// is stored, e.g. 720x1280 becomes 1024x2048.
		if (Utils.isQcomPlt(mContext)) {
			mFrontTexture = texture;
		} else {
			mFrontTexture = Bitmap.createScaledBitmap(texture,
					nearlyPow2(texture.getWidth()),
					nearlyPow2(texture.getHeight()), true);
		}
		mNeedupdateTexture = true;
		myDebugLog("setTexture done");
	}
	
    public void setBackTexture(Bitmap texture) {
		myDebugLog("setBackTexture");
		if (texture == null || texture.isRecycled()) {
			return;
		}
        // Kept unscaled and not recycled by its upload; releaseData frees it.
        mBackTexture = texture;
        mNeedupdateBackTexture = true;
		myDebugLog("mBackTexture done");
    }
	public void setMusicTexture(Bitmap texture) {
		myDebugLog("setMusicTexture");
        if (texture == null || texture.isRecycled()) {
              return;
        }
		myDebugLog("mMusicTexture.width = " + texture.getWidth()
				+ "  mMusicTexture.height" + texture.getHeight());
		// Same platform-dependent scaling as setTexture.
		if (Utils.isQcomPlt(mContext)) {
			mMusicTexture = texture;
		} else {
			mMusicTexture = Bitmap.createScaledBitmap(texture,
					nearlyPow2(texture.getWidth()),
					nearlyPow2(texture.getHeight()), true);
		}
        mNeedupdateMusicTexture = true;
		myDebugLog("setMusicTexture done");
    }

	public void setChargeTexture(Bitmap texture) {
		myDebugLog("setChargeTexture");
		if (texture == null || texture.isRecycled()) {
			return;
		}
		myDebugLog("texture.width = " + texture.getWidth()
				+ "  texture.height" + texture.getHeight());
		if (Utils.isQcomPlt(mContext)) {
			mChargeTexture = texture;
		} else {
			mChargeTexture = Bitmap.createScaledBitmap(texture,
					nearlyPow2(texture.getWidth()),
					nearlyPow2(texture.getHeight()), true);
		}
		mNeedupdateChargeTexture = true;
		myDebugLog("setChargeTexture done");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		myDebugLog("onSurfaceCreated");
		// One slot per group index; slot 0 stays 0 because group 0's texture is not created here.
		int textures[] = new int[5];
		if (mModel == null) {
			mModel = loadModel(mContext, gsMs3dModelData);
		}
		mModel.fillRenderBuffer(gbEnableLight ? 1 : 0, 0, 0);

		for (int i = 0; i < textures.length; i++) {
			if (i != 0) {
				textures[i] = TextureFactory.getTexture(mContext, gl,
						gsMs3dModelTexture[i]);
				// Group i gets the texture made from asset i; these ids are the targets that later
				// bitmap uploads overwrite.
				mModel.getGroup(i).setTextureId(textures[i]);
			}
		}

		gl.glEnable(GL10.GL_DITHER);// 打开抖动

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Culling starts off so group 0 is drawn two-sided; render enables it only for the other
		// groups.
		gl.glDisable(GL10.GL_CULL_FACE);
		// 启动混合
		gl.glEnable(GL10.GL_BLEND);
		// 启动灯光
		if (gbEnableLight) {
			enableLighting(gl, gbEnableLight);
		}
	}

	/** 启用灯光 */
	protected void enableLighting(GL10 gl, boolean enable) {
		myDebugLog("enableLighting");
		if (enable) {
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_LIGHT0);
			// A w of 1 makes this a positional light, 200 units along +z on the viewer's side of
			// the model.
			float[] mLightPos = { 0.0f, 0.0f, 200.0f, 1.0f };
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, mLightPos, 0);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		} else {
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_LIGHT0);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		myDebugLog("onSurfaceChanged width =" + width + " height" + height);
		float ViewRange = 49.5f;
		// Loads the modelview matrix with the scale and eye placement once per size change;
		// onDrawFrame pushes and pops around its per-frame transforms so they do not pile up.
		setUpCamera(gl, width, height, ViewRange);
		gl.glViewport(0, 0, width, height);
		gpViewport[0] = 0;
		gpViewport[1] = 0;
		gpViewport[2] = width;
		gpViewport[3] = height;
		float ratio = (float) width / height; 
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Vertical field of view of 49.5 degrees, the same angle setUpCamera uses to place the
		// eye, with near and far planes at 1 and 300.
		GLU.gluPerspective(gl, ViewRange, ratio, 1, 300); 
		// Left in modelview mode so the translate and rotate in drawModel act on the camera
		// matrix.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		myDebugLog("onDrawFrame");
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glPushMatrix();
		drawModel(gl);
		gl.glPopMatrix();
	}

	private void setUpCamera(GL10 gl, int width, int height, float mViewingAngle) {
		myDebugLog("setUpCamera");
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		float aspectRatio = (float) width / height;
		float halfViewingAngle = mViewingAngle / 2.0f;
		// The eye distance makes a vertical half-extent of 27*height/width units fill half the
		// field of view, so the visible half-width is 27 units whatever the aspect ratio. For
		// 1080x1920: 27/1080*1920 = 48, tan(24.75°) ≈ 0.461, 48/0.461 ≈ 104.1, plus 0.345 ≈ 104.5,
		// and the eye sits at z ≈ 103.5.
		float mBaseDistance = 27.0f / width * height;
		mBaseDistance *= (float) (1.0d / Math.tan(halfViewingAngle
				/ 180.0f
				* Math.PI));
		mBaseDistance += 0.345f;

		// Stretches the model vertically by that half-extent divided by 46; for 1080x1920 that is
		// 48/46 ≈ 1.04.
		float modelScale = 27.0f / width * height / 46.0f;
		float dx = 0;
		float dy = 0;
		gl.glScalef(1f, modelScale, 1f); // 调整模型大小
		GLU.gluLookAt(gl, dx, dy, mBaseDistance - 1.f, 0.0f, 0.0f, 0.0f, 0.0f,
				1.0f, 0.0f);
	}

	/** 绘制模型 */
	private void drawModel(GL10 gl) {
		myDebugLog("drawModel");
		// Uploads happen here because texImage2D needs the GL context, which is current on the
		// renderer's thread during these callbacks.
		if (mNeedupdateTexture) {
			updateTexture(gl);
			mNeedupdateTexture = false;
		}
		
        if (mNeedupdateBackTexture) {
              updateBackTexture(gl);
              mNeedupdateBackTexture = false;
        }
		
		if (mNeedupdateMusicTexture) {
			updateMusicTexture(gl);
			mNeedupdateMusicTexture = false;
		}
		
		if (mNeedupdateChargeTexture) {
			updateChargeTexture(gl);
			mNeedupdateChargeTexture = false;
		}
		// Applied after the pending uploads and inside onDrawFrame's push/pop: a small x shift,
		// then the rotation about Y.
		gl.glTranslatef(0.03f, 0f, 0f);
		gl.glRotatef(mfAngleY, 0.0f, 1.0f, 0.0f);// 绕Y轴旋转
		render(gl);
	}

	/** 更新前面的纹理贴图 */
	private void updateTexture(GL10 gl) {
		myDebugLog("updateTexture");
		// texImage2D copies the pixels into GL, so the bitmap can be recycled right after; this
		// one lands in group 4's texture.
		if (mFrontTexture != null && !mFrontTexture.isRecycled()) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mModel.getGroup(4)
					.getTextureId());
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mFrontTexture, 0);
			mFrontTexture.recycle();
			mFrontTexture = null;
		}
	}
    /** 更新后面的纹理贴图 */
    private void updateBackTexture(GL10 gl) {
		myDebugLog("updateBackTexture");
          // Uses group 1's texture and, unlike the other uploads, keeps the bitmap afterwards.
          gl.glBindTexture(GL10.GL_TEXTURE_2D,
                      mModel.getGroup(1).getTextureId());
          GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBackTexture, 0);
    }
	private void updateMusicTexture(GL10 gl) {
		myDebugLog("updateMusicTexture");
		if (mMusicTexture != null && !mMusicTexture.isRecycled()) {
			// Music image goes into group 2's texture.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mModel.getGroup(2)
					.getTextureId());
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mMusicTexture, 0);
			mMusicTexture.recycle();
			mMusicTexture = null;
		}
	}

	private void updateChargeTexture(GL10 gl) {
		myDebugLog("updateChargeTexture");
		if (mChargeTexture != null && !mChargeTexture.isRecycled()) {
			// Charge image goes into group 3's texture.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mModel.getGroup(3)
					.getTextureId());
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mChargeTexture, 0);
			mChargeTexture.recycle();
			mChargeTexture = null;
		}
	}

	/** 设置绕Y轴的旋转角度 */
	public void setAngleY(float fAngleY) {
		// Takes effect on the next frame through the rotation in drawModel.
		this.mfAngleY = fAngleY;
	}

	public void render(GL10 gl) {
		myDebugLog("render");
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (gbEnableLight)
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		int numGroups = mModel.getNumGroups();
		for (int i = 0; i < numGroups; ++i) {
			// Groups after the first are drawn with back faces culled; culling is switched off
			// again at the end, so group 0 is two-sided on every frame.
			if (i != 0) {
				gl.glEnable(GL10.GL_CULL_FACE);
		        gl.glCullFace(GL10.GL_BACK);
			}
			int nNumTriangles = mModel.getNumTriangles(i);
			MsGroup group = mModel.getGroup(i);
			if (nNumTriangles != 0) {
				// Groups whose texture id is 0 are drawn untextured; for textured groups
				// GL_REPLACE makes the texture colour replace the lit colour.
				if (group.getTextureId() != 0) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, group.getTextureId());
					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
							GL10.GL_REPLACE);
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
							mModel.getTextureCoordsBuf(i));
				} else {
					gl.glDisable(GL10.GL_TEXTURE_2D);
					gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				}
				if (gbEnableLight)
					gl.glNormalPointer(GL10.GL_FLOAT, 0, mModel.getNormalBuf(i));
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mModel.getVertexBuf(i));
				bindMaterial(gl, group.getMaterialIndex());
				// The buffers hold unindexed triangles of three vertices each, so the vertex count
				// is nNumTriangles * 3.
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, nNumTriangles * 3);
				// bindMaterial turned depth writes off for this draw; they are turned back on so
				// the depth clear in onDrawFrame takes effect, since glClear honours the depth
				// mask.
				gl.glDepthMask(true);
			}
		}
		// Client state, texturing and culling are reset so each frame starts from the state
		// onSurfaceCreated left.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_CULL_FACE);
}

	/** 赋材质 */
	public void bindMaterial(GL10 gl, int index) {
		myDebugLog("bindMaterial");
		// The same fixed values are applied to every group: white ambient and a pale diffuse at
		// alpha 0.5, no specular or emission (both reuse em), shininess 0.
		float ad[] = { 1f, 1f, 1f, 0.5f };
		float sp[] = { 0.7882f, 0.8745f, 0.86667f, 0.5f };
		float em[] = { 0f, 0f, 0f, 1f };
		int sh = 0;
		// Depth writes stay off while a group is drawn so translucent layers drawn after it are
		// not rejected; render restores them after the draw.
		gl.glDepthMask(false);
		// Blends each incoming fragment over what is already drawn by its alpha.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);  
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.0f); 
		
		gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE, GL10.GL_TRUE);  
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ad, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, sp, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, em, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, em, 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, sh);

	}

	// 释放资源 
	public void releaseData() {
		myDebugLog("releaseData");
		// Recycles every bitmap still held, including the back image that its upload keeps.
		if (mFrontTexture != null) {
			mFrontTexture.recycle();
			mFrontTexture = null;
		}
		if (mBackTexture != null) {
			mBackTexture.recycle();
			mBackTexture = null;
		}
		if (mMusicTexture != null) {
			mMusicTexture.recycle();
			mMusicTexture = null;
		}
		if (mChargeTexture != null) {
			mChargeTexture.recycle();
			mChargeTexture = null;
		}
		// Textures are deleted before releaseModel because their ids are read from the model's
		// groups.
		if (mModel != null) {
			for (int i = 0; i < mModel.getNumGroups(); ++i) {
				MsGroup g = mModel.getGroup(i);
				if (g != null && g.getTextureId() != 0) {
					TextureFactory.deleteTexture(g.getTextureId());
				}
			}
		}
		if (mModel != null) {
			mModel.releaseModel();
		}
	}

	/**
	 * Drops bitmaps handed over but not yet uploaded, together with their flags, so the next frame
	 * does not upload them; the back image is left alone.
	 */
	public void clearUnUpdateBitmap() {
		if (mChargeTexture != null && !mChargeTexture.isRecycled()) {
			mChargeTexture.recycle();
			mChargeTexture = null;
			mNeedupdateChargeTexture = false;
		}

		if (mMusicTexture != null && !mMusicTexture.isRecycled()) {
			mMusicTexture.recycle();
			mMusicTexture = null;
			mNeedupdateMusicTexture = false;
		}

		if (mFrontTexture != null && !mFrontTexture.isRecycled()) {
			mFrontTexture.recycle();
			mFrontTexture = null;
			mNeedupdateTexture = false;
		}
	}

}
