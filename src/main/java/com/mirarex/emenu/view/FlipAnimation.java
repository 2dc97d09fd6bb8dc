/*
 * Rotates a view about a vertical axis through its horizontal centre at the given centerY,
 * interpolating the angle linearly. The first half pushes the view away from the camera and the
 * second half pulls it back, so two instances run back to back make one flip.
 */
package com.mirarex.emenu.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画（半程）。前半程把视图从正面转到侧立并推远，后半程从另一侧转回并拉近
 */
public class FlipAnimation extends Animation {
	/** 侧立时推远的深度 */
	private static final float DEPTH_Z = 300f;

	private final float mFromDegrees;
	private final float mToDegrees;
	private final boolean mFirstHalf;
	private final float mCenterY;
	private final int mWidth;
	private Camera mCamera;

	/**
	 * @param fromDegrees 起始角度
	 * @param toDegrees   结束角度
	 * @param firstHalf   true 为前半程（转出），false 为后半程（转入）
	 * @param centerY     旋转轴的Y坐标
	 * @param dir         翻转方向（角度已由调用方按方向给出）
	 * @param width       视图宽度，旋转轴在其中心
	 */
	public FlipAnimation(float fromDegrees, float toDegrees, boolean firstHalf, float centerY,
			AnimationFactory.FlipDirection dir, int width) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mFirstHalf = firstHalf;
		mCenterY = centerY;
		mWidth = width;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation relies on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		// Depth rises from 0 to 300 in the first half and falls from 300 to 0 in the second, so
		// the halves meet at full depth; at time 0.5 of the first half it is 150.
		float depth = mFirstHalf ? DEPTH_Z * interpolatedTime : DEPTH_Z * (1.0f - interpolatedTime);
		float centerX = mWidth / 2.0f;

		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Shifting the origin to the pivot before the camera matrix and back afterwards makes the
		// rotation turn about (centerX, mCenterY) instead of the top-left corner.
		matrix.preTranslate(-centerX, -mCenterY);
		matrix.postTranslate(centerX, mCenterY);
	}
}
