/* Stand-in for the com.oppo.model library, which can't be had: uploads the model's textures from the assets. */
package com.oppo.model.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureFactory {
	private static GL10 sGl;

	public static int getTexture(Context context, GL10 gl, String name) {
		Bitmap bitmap;
		try (InputStream is = context.getAssets().open("model/" + name)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return 0;
		}
		sGl = gl;
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return ids[0];
	}

	public static void deleteTexture(int id) {
		if (sGl != null) {
			sGl.glDeleteTextures(1, new int[] { id }, 0);
		}
	}
}
