package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

/**
 * 由 Adapter 提供页面的翻页视图
 */
public class AdapterFilper extends AdapterViewFlipper {

	public AdapterFilper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
