/* Stand-in for the com.oppo.model library, which can't be had: one group of a MilkShape 3D model. */
package com.oppo.model.ms3d;

public class MsGroup {
	final int[] mTriangleIndices;
	private final int mMaterialIndex;
	private int mTextureId;

	MsGroup(int[] triangleIndices, int materialIndex) {
		mTriangleIndices = triangleIndices;
		mMaterialIndex = materialIndex;
	}

	public int getTextureId() {
		return mTextureId;
	}

	public void setTextureId(int textureId) {
		mTextureId = textureId;
	}

	public int getMaterialIndex() {
		return mMaterialIndex;
	}
}
