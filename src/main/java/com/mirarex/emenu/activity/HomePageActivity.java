/*
 * Runs a home screen made of six panels in one layout, with visibility() showing exactly one panel
 * at a time. After panel 1 is shown, message 2 goes to the handler, which starts a dot animation
 * thread on progress_text and a port scan through SocketRequestController. The scan callback
 * selects panel 2 on success or panel 3 otherwise, and stops the animation by clearing the shared
 * progress flag. Worker threads never touch views; they post numbered messages to the handler. A
 * table picked in TableNumActivity comes back through onActivityResult and the handler, and an
 * authorization code sent from the author button leads to panel 5 or 6.
 */
package com.mirarex.emenu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.TCPPortScanner;
import com.mirarex.emenu.socket.api.ApiCertificate;
import com.mirarex.emenu.utils.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

@SuppressLint("HandlerLeak")
public class HomePageActivity extends Activity implements View.OnClickListener {
	public static String TAG = "HomePageActivity";
	public static final int TABLE_CODE_REQUEST = 1;
	public static final int HANDLER_CHOOSE_TABLE = 4;// 选择餐桌号码

	/**
	 * Holds the activity itself so the anonymous listener and handler classes can pass it as a
	 * Context, where this would refer to the inner class.
	 */
	private HomePageActivity context = this;
	private LinearLayout lin_pag1;
	private LinearLayout lin_pag2;
	private LinearLayout lin_pag3;
	private RelativeLayout re_pag1;
	private RelativeLayout lin_pag5;
	private LinearLayout lin_pag6;
	private TextView progress_text;

	private TextView openTableList;
	private TextView tableSubmit;
	private TextView jumpTableChoose;
	private Button author;
	private EditText authorCodeEdit;

	/**
	 * Animation frames shown in order by showSwitchDot, one every 500 ms, after which the cycle
	 * restarts from the first frame.
	 */
	private String[] dot = { ".", "..", "...", "....", "....." };
	/**
	 * Run flag shared across threads: showSwitchDot sets it and loops while it is true, and
	 * disSwitchDot clears it from another thread.
	 */
	private boolean progress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_home);
		this.findView();
		this.initView();
		// Panel 1 is shown first; message 2 then starts the dot animation and the network scan
		// from the main thread.
		this.visibility(1);
		handler.sendEmptyMessage(2);
	}

	private void findView() {
		lin_pag1 = (LinearLayout) super.findViewById(R.id.lin_pag1);
		lin_pag2 = (LinearLayout) super.findViewById(R.id.lin_pag2);
		lin_pag3 = (LinearLayout) super.findViewById(R.id.lin_pag3);
		re_pag1 = (RelativeLayout) super.findViewById(R.id.re_pag1);
		lin_pag5 = (RelativeLayout) super.findViewById(R.id.lin_pag5);
		lin_pag6 = (LinearLayout) super.findViewById(R.id.lin_pag6);
		progress_text = (TextView) super.findViewById(R.id.progress_text);

		// 选择餐台号
		openTableList = (TextView) super.findViewById(R.id.open_table_list);
		tableSubmit = (TextView) super.findViewById(R.id.submit_table);
		jumpTableChoose = (TextView) super.findViewById(R.id.jump_table_choose);
		author = (Button) super.findViewById(R.id.i_dianC_author);
		authorCodeEdit = (EditText) super.findViewById(R.id.author_code_edit);

	}

	private void initView() {

		openTableList.setOnClickListener(clickListener);
		tableSubmit.setOnClickListener(clickListener);
		jumpTableChoose.setOnClickListener(clickListener);
		author.setOnClickListener(clickListener);

	}

	/**
	 * Sleeps 5 seconds, then draws a number from 0 to 9; even values (five of the ten) report
	 * panel 2, odd values panel 3, each as a what 3 message, and the dot animation is then
	 * stopped.
	 */
	private void scanningWx() {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				/******************** 搜索处理 ***********************/
				String wxs = null;
				Random random = new Random();
				int result = random.nextInt(10);
				Message msg = new Message();
				if (result % 2 == 0) {
					wxs = "成功";
					Log.i(TAG, wxs);
					msg.arg1 = 2;
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					wxs = "失败";
					Log.i(TAG, wxs);
					msg.arg1 = 3;
					msg.what = 3;
					handler.sendMessage(msg);
				}
				disSwitchDot();
			}
		}.start();
	}

	/**
	 * 授權
	 * 
	 */
	private boolean author() {
		Random random = new Random();
		int result = random.nextInt(10);
		String code = authorCodeEdit.getText().toString();
		return false;
	}

	/**
	 * Routes clicks by view id; the submit and skip entries both open LoadAllDataActivity, while
	 * the table list waits for a result from TableNumActivity that arrives in onActivityResult.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.i_dianC_author:
				String authorCode = authorCodeEdit.getText().toString();
				getAuthorResult(authorCode);
				break;
			case R.id.submit_table:
				Intent loadDataIntent = new Intent(context, LoadAllDataActivity.class);
				startActivity(loadDataIntent);
				break;
			case R.id.open_table_list:
				Intent intent = new Intent(context, TableNumActivity.class);
				context.startActivityForResult(intent, TableNumActivity.TABLE_CHOOSE_REQUEST_CODE);
				break;
			case R.id.jump_table_choose:
				Intent loadIntent = new Intent(context, LoadAllDataActivity.class);
				startActivity(loadIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on the main thread while the activity is constructed, so it runs on the main looper.
	 * Codes: what 1 sets the dot text from the bundle key dot, 2 starts the animation and scan, 3
	 * shows the panel numbered by arg1, and HANDLER_CHOOSE_TABLE shows the chosen table's name.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			TableInfo tableInfo = null;
			switch (msg.what) {
			case 1:
				progress_text.setText(msg.getData().getString("dot"));
				break;
			case 2:
				showSwitchDot(true, progress_text);
				scanningWxs();
				break;
			case 3:
				HomePageActivity.this.visibility(msg.arg1);
				break;
			case HANDLER_CHOOSE_TABLE:
				// msg.obj must be a TableInfo, as set by onActivityResult, or the cast throws.
				tableInfo = (TableInfo) msg.obj;
				openTableList.setText(tableInfo.ti_name);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the result code is TABLE_CHOOSE_RESULT_CODE and the request code is
		// TABLE_CHOOSE_REQUEST_CODE; a cancel or any other code does nothing.
		switch (resultCode) {
		case TableNumActivity.TABLE_CHOOSE_RESULT_CODE:
			switch (requestCode) {
			case TableNumActivity.TABLE_CHOOSE_REQUEST_CODE:
				Message msg = new Message();
				// data and its extras must be non-null here; the tableInfo extra is handed to the
				// handler rather than applied to the view directly.
				msg.obj = data.getExtras().get("tableInfo");
				msg.what = HANDLER_CHOOSE_TABLE;
				handler.sendMessage(msg);
				break;
			default:
				break;
			}
		case RESULT_CANCELED:
			break;
		default:
			break;
		}

	}

	private void showSwitchDot(final boolean showProgress, final TextView status) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				progress = showProgress;
				// The flag is read only between full cycles, so after disSwitchDot clears it the
				// current cycle still posts its remaining frames. For example, if it is cleared
				// after the second frame, frames three to five still appear over 1.5 s before the
				// thread exits.
				while (progress) {
					System.out.println("progress====" + progress);
					for (int i = 0; i < dot.length; i++) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						Bundle bundle = new Bundle();
						bundle.putString("dot", dot[i]);
						// Each frame gets a fresh Message and Bundle, because a sent Message
						// belongs to the queue until it is handled.
						Message msg = new Message();
						msg.setData(bundle);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();

	}

	/**** 掃面客戶到的網絡地址 *******/
	public void scanningWxs() {
		// The listener holds one Message, filled in the callback with arg1 2 on success or 3
		// otherwise and sent as what 3. On success the scanned address in response.ip is shown as
		// a toast.
		SocketRequestController.scanPort(context, new SocketResponseListener<TCPPortScanner.ApiScanPortResponse>() {
			Message msg = new Message();
			@Override
			public void onResult(TCPPortScanner.ApiScanPortResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.i(TAG, "response.list = " + response.ip);

					Toast.makeText(context, response.ip, Toast.LENGTH_SHORT).show();

					Log.i(TAG, "成功");
					msg.arg1 = 2;
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					Log.i(TAG, "失败");
					msg.arg1 = 3;
					msg.what = 3;
					handler.sendMessage(msg);
					Toast.makeText(context, response.getRetInfo(), Toast.LENGTH_SHORT).show();
				}
				// Clearing the flag lets the animation thread finish its current cycle and then
				// stop.
				disSwitchDot();

			}
		});
	}

	/**
	 * 授权点餐宝
	 * @param registerLoveDishID
	 *            授权码
	 */
	public void getAuthorResult(String registerLoveDishID) {
		// There are three outcomes. retCode 0 with state 1 shows panel 5. retCode 0 with any other
		// state only toasts the info and keeps the current panel. Any other retCode toasts the
		// info and shows panel 6. Whenever retCode is 0, the state value is toasted first.
		SocketRequestController.certificate(context, registerLoveDishID,
				new SocketResponseListener<ApiCertificate.ApiCertificateResponse>() {
					@Override
					public void onResult(ApiCertificate.ApiCertificateResponse response) {
						if (response.getRetCode() == 0) {
							Toast.makeText(context, response.state + "", Toast.LENGTH_SHORT).show();
							if (response.state == 1) {
								visibility(5);
							} else {
								Toast.makeText(context, response.getRetInfo(), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, response.getRetInfo(), Toast.LENGTH_LONG).show();
							visibility(6);
						}
					};
				});
	}

	private void page1() {

	}

	private void page2() {

	}

	private void page3() {

	}

	private void page4() {

	}

	private void page5() {

	}

	private void page6() {

	}

	/**
	 * Shows one panel and hides the other five: 1 to 3 map to lin_pag1 to lin_pag3, 4 to re_pag1,
	 * 5 to lin_pag5 and 6 to lin_pag6. Any other number, such as 0 or 7, falls back to panel 1.
	 */
	private void visibility(int pageIn) {
		switch (pageIn) {
		case 1:
			lin_pag1.setVisibility(View.VISIBLE);
			lin_pag2.setVisibility(View.GONE);
			lin_pag3.setVisibility(View.GONE);
			re_pag1.setVisibility(View.GONE);
			lin_pag5.setVisibility(View.GONE);
			lin_pag6.setVisibility(View.GONE);
			break;
		case 2:
			lin_pag1.setVisibility(View.GONE);
			lin_pag2.setVisibility(View.VISIBLE);
			lin_pag3.setVisibility(View.GONE);
			re_pag1.setVisibility(View.GONE);
			lin_pag5.setVisibility(View.GONE);
			lin_pag6.setVisibility(View.GONE);
			break;
		case 3:
			lin_pag1.setVisibility(View.GONE);
			lin_pag2.setVisibility(View.GONE);
			lin_pag3.setVisibility(View.VISIBLE);
			re_pag1.setVisibility(View.GONE);
			lin_pag5.setVisibility(View.GONE);
			lin_pag6.setVisibility(View.GONE);
			break;
		case 4:
			lin_pag1.setVisibility(View.GONE);
			lin_pag2.setVisibility(View.GONE);
			lin_pag3.setVisibility(View.GONE);
			re_pag1.setVisibility(View.VISIBLE);
			lin_pag5.setVisibility(View.GONE);
			lin_pag6.setVisibility(View.GONE);
			break;
		case 5:
			lin_pag1.setVisibility(View.GONE);
			lin_pag2.setVisibility(View.GONE);
			lin_pag3.setVisibility(View.GONE);
			re_pag1.setVisibility(View.GONE);
			lin_pag5.setVisibility(View.VISIBLE);
			lin_pag6.setVisibility(View.GONE);
			break;
		case 6:
			lin_pag1.setVisibility(View.GONE);
			lin_pag2.setVisibility(View.GONE);
			lin_pag3.setVisibility(View.GONE);
			re_pag1.setVisibility(View.GONE);
			lin_pag5.setVisibility(View.GONE);
			lin_pag6.setVisibility(View.VISIBLE);
			break;
		default:
			lin_pag1.setVisibility(View.VISIBLE);
			lin_pag2.setVisibility(View.GONE);
			lin_pag3.setVisibility(View.GONE);
			re_pag1.setVisibility(View.GONE);
			lin_pag5.setVisibility(View.GONE);
			lin_pag6.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Only clears the flag; the animation thread is not interrupted and stops at its next check.
	 */
	private void disSwitchDot() {
		progress = false;
	}

	@Override
	public void onClick(View v) {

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
		// Uses the same TAG as onPageEnd so the analytics can pair the start and end of this page.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

}
