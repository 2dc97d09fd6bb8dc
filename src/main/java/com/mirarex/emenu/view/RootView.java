/*
 * Layout whose context must be a HomeActivity. While that activity is in its rotate state, any
 * touch outside its bottom rectangle triggers back and is consumed before the children see it.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mirarex.emenu.activity.HomeActivity;

/**
 * 旋转状态下，触摸底部区域以外时拦截事件并执行返回。
 * 
 */

public class RootView extends RelativeLayout {

	private HomeActivity homeActivity;

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.homeActivity = (HomeActivity) context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		Rect rect = homeActivity.getBottomLocation();
		// The rectangle is tested against the touch's raw screen coordinates.
		if (homeActivity.isRotateState && !rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
			homeActivity.onBackPressed();
			result = true;
		} else {
			result = super.onInterceptTouchEvent(ev);
		}
		
		return result;
	}
}
