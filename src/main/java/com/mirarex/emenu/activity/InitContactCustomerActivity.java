/*
 * Shows a static customer-service contact layout with no controls wired, and reports page start,
 * end, resume and pause to MobclickAgent.
 */
package com.mirarex.emenu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mirarex.emenu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 联系客服
 * 
 */
public class InitContactCustomerActivity extends Activity {

	/**
	 * Page name used by both onPageStart and onPageEnd, so the two must match.
	 */
	private static final String TAG = "InitContactCustomerActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_contact_customer_services);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

}
