/*
 * Collects an authorization code and sends it through SocketRequestController.certificate,
 * triggered by the submit image or by Enter or End-call in the edit box. A loading dialog from
 * BaseActivity covers the wait, and the callback either moves on to table choice, stays with a
 * license error, or moves to the contact screen. The register text opens the website string
 * resource with a view intent.
 */
package com.mirarex.emenu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiCertificate;
import com.umeng.analytics.MobclickAgent;

/**
 * 初始化授权码输入页面
 */
public class InitAuthorActivity extends BaseActivity {
	private static final String TAG = "InitAuthorActivity";
	private InitAuthorActivity context = this;

	private ImageView authorInputSubmit;
	private EditText authorCodeEdit;
	private TextView registerBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_init_author);
		this.findView();
		this.initView();
	}

	private void findView() {
		authorInputSubmit = (ImageView) super.findViewById(R.id.author_input_submit);
		authorCodeEdit = (EditText) super.findViewById(R.id.author_code_edit);
		registerBt = (TextView) super.findViewById(R.id.register_bt);
	}

	private void initView() {
		authorInputSubmit.setOnClickListener(clickListener);
		authorCodeEdit.setOnKeyListener(keyListener);
		registerBt.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.author_input_submit:
				String authorCode = authorCodeEdit.getText().toString();
				getAuthorResult(authorCode);
				break;
			case R.id.register_bt:
				Uri uri = Uri.parse(getString(R.string.website));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reacts only to ACTION_DOWN, so one press submits once rather than again on key up. Returning
	 * true for Enter and End-call consumes the key, so the edit box does not also handle it.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_ENDCALL:
					String authorCode = authorCodeEdit.getText().toString();
					getAuthorResult(authorCode);
					result = true;
					break;
				default:
					break;
				}
			}
			return result;
		}
	};

	/**
	 * 授权点餐宝
	 * @param registerLoveDishID
	 *            授权码
	 */
	public void getAuthorResult(String registerLoveDishID) {
		// The dialog is dismissed in the callback after whichever branch runs.
		showCustomDialog(R.string.loading);
		SocketRequestController.certificate(context, registerLoveDishID,
				new SocketResponseListener<ApiCertificate.ApiCertificateResponse>() {
					@Override
					public void onResult(ApiCertificate.ApiCertificateResponse response) {
						// retCode 0 with state 1 opens InitChooseActivity and finishes this
						// screen. retCode 0 with any other state keeps the user here with a
						// license error. A nonzero retCode shows the server message and opens
						// InitContactCustomerActivity instead.
						if (response.getRetCode() == 0) {
							if (response.state == 1) {
								Intent intent = new Intent(context, InitChooseActivity.class);
								startActivity(intent);
								context.finish();
							} else {
								toast(R.string.license_id_error);
							}
						} else {
							toast(response.getRetInfo());
							Intent intent = new Intent(context, InitContactCustomerActivity.class);
							startActivity(intent);
							context.finish();
						}
						dismissCustomDialog();
					};
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return false;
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
