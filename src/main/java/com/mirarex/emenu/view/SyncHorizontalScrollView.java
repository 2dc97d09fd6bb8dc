/*
 * Adds no behaviour to HorizontalScrollView; it only provides the constructor used for XML
 * inflation.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 餐台类别标签栏的横向滚动容器
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
