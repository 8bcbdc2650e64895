/*
 * Stand-in for the com.oppo.model library, which can't be had: reads a MilkShape 3D binary model
 * (vertices, triangles, groups; what follows is skipped) and builds the buffers MsRenderer draws.
 */
package com.oppo.model.ms3d;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

public class MsModel {
	private static final String MAGIC = "MS3D000000";
	private static final int VERSION = 4;

	private float[] mVertices;
	private int[] mTriangleVertices;
	private float[] mTriangleNormals;
	private float[] mTriangleS;
	private float[] mTriangleT;
	private MsGroup[] mGroups = new MsGroup[0];
	private FloatBuffer[] mVertexBufs;
	private FloatBuffer[] mNormalBufs;
	private FloatBuffer[] mTextureCoordsBufs;

	public boolean Load(InputStream is) {
		try {
			ByteBuffer in = ByteBuffer.wrap(is.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
			byte[] magic = new byte[MAGIC.length()];
			in.get(magic);
			if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII)) || in.getInt() != VERSION) {
				return false;
			}
			float[] vertices = new float[unsignedShort(in) * 3];
			for (int i = 0; i < vertices.length; i += 3) {
				in.get(); // flags
				vertices[i] = in.getFloat();
				vertices[i + 1] = in.getFloat();
				vertices[i + 2] = in.getFloat();
				in.get(); // bone
				in.get(); // reference count
			}
			int numTriangles = unsignedShort(in);
			int[] triangleVertices = new int[numTriangles * 3];
			float[] normals = new float[numTriangles * 9];
			float[] s = new float[numTriangles * 3];
			float[] t = new float[numTriangles * 3];
			for (int i = 0; i < numTriangles; i++) {
				in.getShort(); // flags
				for (int c = 0; c < 3; c++) {
					triangleVertices[i * 3 + c] = unsignedShort(in);
				}
				for (int c = 0; c < 9; c++) {
					normals[i * 9 + c] = in.getFloat();
				}
				for (int c = 0; c < 3; c++) {
					s[i * 3 + c] = in.getFloat();
				}
				for (int c = 0; c < 3; c++) {
					t[i * 3 + c] = in.getFloat();
				}
				in.get(); // smoothing group
				in.get(); // group index
			}
			MsGroup[] groups = new MsGroup[unsignedShort(in)];
			for (int i = 0; i < groups.length; i++) {
				in.get(); // flags
				in.position(in.position() + 32); // name
				int[] triangles = new int[unsignedShort(in)];
				for (int k = 0; k < triangles.length; k++) {
					triangles[k] = unsignedShort(in);
				}
				groups[i] = new MsGroup(triangles, in.get());
			}
			mVertices = vertices;
			mTriangleVertices = triangleVertices;
			mTriangleNormals = normals;
			mTriangleS = s;
			mTriangleT = t;
			mGroups = groups;
			return true;
		} catch (IOException | BufferUnderflowException | IllegalArgumentException e) {
			return false;
		}
	}

	private static int unsignedShort(ByteBuffer in) {
		return in.getShort() & 0xFFFF;
	}

	public void fillRenderBuffer(int light, int a, int b) {
		int numGroups = mGroups.length;
		mVertexBufs = new FloatBuffer[numGroups];
		mNormalBufs = new FloatBuffer[numGroups];
		mTextureCoordsBufs = new FloatBuffer[numGroups];
		for (int g = 0; g < numGroups; g++) {
			int[] triangles = mGroups[g].mTriangleIndices;
			FloatBuffer vertexBuf = floatBuffer(triangles.length * 9);
			FloatBuffer textureBuf = floatBuffer(triangles.length * 6);
			FloatBuffer normalBuf = light == 1 ? floatBuffer(triangles.length * 9) : null;
			for (int triangle : triangles) {
				for (int c = 0; c < 3; c++) {
					int corner = triangle * 3 + c;
					vertexBuf.put(mVertices, mTriangleVertices[corner] * 3, 3);
					textureBuf.put(mTriangleS[corner]).put(mTriangleT[corner]);
					if (normalBuf != null) {
						normalBuf.put(mTriangleNormals, corner * 3, 3);
					}
				}
			}
			mVertexBufs[g] = (FloatBuffer) vertexBuf.position(0);
			mTextureCoordsBufs[g] = (FloatBuffer) textureBuf.position(0);
			mNormalBufs[g] = normalBuf == null ? null : (FloatBuffer) normalBuf.position(0);
		}
	}

	private static FloatBuffer floatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public int getNumGroups() {
		return mGroups.length;
	}

	public MsGroup getGroup(int index) {
		return mGroups[index];
	}

	public int getNumTriangles(int group) {
		return mGroups[group].mTriangleIndices.length;
	}

	public FloatBuffer getVertexBuf(int group) {
		return mVertexBufs[group];
	}

	public FloatBuffer getNormalBuf(int group) {
		return mNormalBufs[group];
	}

	public FloatBuffer getTextureCoordsBuf(int group) {
		return mTextureCoordsBufs[group];
	}

	public void releaseModel() {
		mVertices = null;
		mTriangleVertices = null;
		mTriangleNormals = null;
		mTriangleS = null;
		mTriangleT = null;
		mGroups = new MsGroup[0];
		mVertexBufs = null;
		mNormalBufs = null;
		mTextureCoordsBufs = null;
	}
}
