/*
 * Image that animates its rotation property between 0° and 45° over 300 ms, in the direction
 * setRotate asks for.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class RotateImageView extends ImageView {

	private boolean isRotate45 = false;

	private Animation mRotateUpAnimator = null;
	private Animation mRotateDownAnimator = null;

	private Animator mUpAnimator = null;
	private Animator mDownAnimator = null;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 用nineoldandroids的属性动画实现0°与45°之间的旋转
		mUpAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[] { 0f, 45f });
		mUpAnimator.setDuration(300);
		mDownAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[] { 45f, 0f });
		mDownAnimator.setDuration(300);
	}

	public void setRotate(boolean isRotate45) {
		// Only a change of state starts an animator, and repeating the current state does nothing.
		// The flag updates at once, before the animation ends.
		if (this.isRotate45 != isRotate45) {
			if (isRotate45) {
				mUpAnimator.start();
			} else {
				mDownAnimator.start();
			}
			this.isRotate45 = isRotate45;
		}
	}
}
