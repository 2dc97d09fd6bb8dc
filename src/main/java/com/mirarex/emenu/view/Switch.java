/*
 * Adds nothing to the platform Switch beyond the constructor used when inflating from XML.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置界面的开关（服务员确认、连接服务器），onCheckedChanged 收到的就是它本身
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
