/*
 * Gives two ways on from this screen: the confirm view returns to InitPageActivity, and the
 * apply-install view opens ConfigIpActivity. One click listener serves both views and tells them
 * apart by view id. Each branch finishes this activity after starting the next, so Back does not
 * return here. Umeng page and session tracking start in onResume and end in onPause under TAG.
 */
package com.mirarex.emenu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 检查服务器失败界面
 * 
 */
public class TestFailedActivity extends Activity {

	private static final String TAG = "TestFailedActivity";
	private TestFailedActivity context = this;
	// 确定
	private TextView yes;
	// 申请安装
	private TextView applyInstall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_init_fail);
		findView();
		initView();
	}

	private void findView() {
		yes = (TextView) super.findViewById(R.id.yes);
		applyInstall = (TextView) super.findViewById(R.id.apply_install);
	}
	
	/**
	 * findView must run first, or these calls dereference null fields.
	 */
	private void initView() {
		yes.setOnClickListener(l);
		applyInstall.setOnClickListener(l);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 确定
			case R.id.yes:
				Intent intent = new Intent(context, InitPageActivity.class);
				startActivity(intent);
				context.finish();
				break;
			// 申请安装
			case R.id.apply_install:
				Intent intents = new Intent(context, ConfigIpActivity.class);
				startActivity(intents);
				context.finish();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, mirroring the order used in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
