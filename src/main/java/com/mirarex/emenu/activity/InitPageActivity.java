/*
 * Runs the startup screen. When the "is_first_time_start" preference is false it goes straight to
 * HomeActivity; otherwise it shows a splash image for one second, then animates loading dots while
 * a port scan runs. Control passes through handler messages in a fixed order: 3, then 2, then
 * repeated 1s from a worker thread. The `progress` flag is shared between the main thread and that
 * worker thread, and it is the worker's only stop signal. The scan result picks the next activity,
 * and this one finishes either way.
 */
package com.mirarex.emenu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.TCPPortScanner;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak") public class InitPageActivity extends BaseActivity {
	public static String TAG = InitPageActivity.class.getSimpleName();
	private InitPageActivity context = this;
	private TextView progress_text;
	private boolean progress = false;
	private ImageView startImg;
	
	private String[] dot = {".", "..", "...", "....", "....."};
	/**
	 * Every case runs on the main thread. Case 2 needs `progress_text`, which case 3 binds first,
	 * so 3 must come before 2. Case 1 shows the dot string carried under "dot".
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progress_text.setText(msg.getData().getString("dot"));
				break;
			case 2:
				showSwitchDot(true, progress_text);
				// 扫描服务器
				scanningWxs();
				break;
			case 3:
				findView();
				initView();
				handler.sendEmptyMessage(2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_init);
		// The default is true, so a missing preference counts as a first start.
		if(!PreferenceUtils.getBoolean(context, "is_first_time_start", true)){	
			Intent intent = new Intent();
			intent.setClass(context, HomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			startImg = (ImageView) super.findViewById(R.id.start_img);
			// After 1000 ms this hides the splash and sends message 3.
			new Handler().postDelayed(new Runnable() { // 延时一秒隐藏起始画面
				@Override public void run() {
					startImg.setVisibility(View.GONE);
					handler.sendEmptyMessage(3);
				}}, 1000);
		}
	}

	private void findView() {
		progress_text = (TextView) super.findViewById(R.id.progress_text);
	}
	private void initView() {
	}
	/**
	 * 切换加载点
	 * @param showProgress 是否显示加载点
	 * @param textView 要切换加载点的textView
	 */
	private void showSwitchDot(final boolean showProgress, final TextView textView) {
		// Each frame waits 500 ms, so one pass over the five strings takes 2.5 s. `progress` is
		// checked only between passes, so after `disSwitchDot` the current pass still sends its
		// remaining frames.
		new Thread() {
			@Override
			public void run() {
				super.run();
				progress = showProgress;
				while (progress) {
					for (int i = 0; i < dot.length; i++) {
						try { Thread.sleep(500);} catch (InterruptedException e) { }
						Bundle b = new Bundle();
						b.putString("dot", dot[i]);
						Message msg = new Message();
						msg.setData(b);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}
	

	public void scanningWxs() {
		SocketRequestController.scanPort(this, new SocketResponseListener<TCPPortScanner.ApiScanPortResponse>() {
			@Override
			public void onResult(TCPPortScanner.ApiScanPortResponse response) {
				// Both branches start another activity, then finish this one and stop the dots.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {// 联网成功
					Log.i(TAG, "response.list = " + response.ip);
					toast(response.ip );
					Log.i(TAG, "成功");
					Intent intent = new Intent(context, InitAuthorActivity.class);
					startActivity(intent);
				} else {
					Log.i(TAG, "失败");
					Intent intent = new Intent(context, TestFailedActivity.class);
					startActivity(intent);
					toast(response.getRetInfo());
				}
				context.finish();
				disSwitchDot();
			}
		});
	}

	/**
	 * 取消切换加载点
	 */
	private void disSwitchDot() {
		progress = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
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
