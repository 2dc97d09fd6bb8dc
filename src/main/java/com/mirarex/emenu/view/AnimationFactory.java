/*
 * Supplies the rotation angles for the two halves of a Y-axis flip. The outgoing view ends turned
 * to one side, and the incoming view starts from the opposite side; for LEFT_RIGHT these are 0→90
 * and −90→0.
 */
package com.mirarex.emenu.view;

/**
 * 翻转动画的方向：LEFT_RIGHT 翻到背面视图，RIGHT_LEFT 翻回正面，两者互为镜像
 */
public class AnimationFactory {

	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT;

		/** 第一个视图（转出）从0度开始 */
		public float getStartDegreeForFirstView() {
			return 0;
		}

		/** 第一个视图转到侧立（±90度）时结束 */
		public float getEndDegreeForFirstView() {
			return this == LEFT_RIGHT ? 90 : -90;
		}

		/** 第二个视图（转入）从另一侧的侧立位置开始 */
		public float getStartDegreeForSecondView() {
			return this == LEFT_RIGHT ? -90 : 90;
		}

		/** 第二个视图转回0度，翻转结束时不留旋转 */
		public float getEndDegreeForSecondView() {
			return 0;
		}
	}
}
