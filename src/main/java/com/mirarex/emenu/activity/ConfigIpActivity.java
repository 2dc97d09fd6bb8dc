/*
 * Screen for entering the server IP. The Enter key and the submit image both validate the typed
 * text, then check the address with a socket request on Constant.WX_SERVER_PORT. A success code
 * with state 1 opens the authorization screen and closes this one; any other reply shows an error
 * toast. onKeyDown consumes nothing and skips the default key handling. Analytics page and session
 * tracking run in onResume and onPause.
 */
package com.mirarex.emenu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiVerifyIP;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class ConfigIpActivity extends BaseActivity {

	private static final String TAG = "ConfigIpActivity";

	private EditText ipEdit;

	private ImageView ipSubmit;
	private ConfigIpActivity context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_config);
		findView();
		initView();
	}

	private void findView() {
		ipEdit = (EditText) super.findViewById(R.id.author_code_edit);
		ipSubmit = (ImageView) super.findViewById(R.id.author_input_submit);
	}

	private void initView() {
		ipSubmit.setOnClickListener(clickListener);
		ipEdit.setOnKeyListener(keyListener);
	}

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			// Only key-down Enter submits, so the key-up of the same press cannot submit again;
			// other keys return false so the EditText still receives typing.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
				saveIpFinished();
				ret = true;
			}
			return ret;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveIpFinished();
		}
	};

	private void saveIpFinished() {
		String ipAddress = ipEdit.getText().toString();

		// Format is checked first through Utils.verifyIP; text that fails shows the
		// invalid-address toast and no request is sent.
		if (Utils.verifyIP(ipAddress)) {
			if (ipAddress != null && !ipAddress.equals("")) {
			    verifyIp(ipAddress, Constant.WX_SERVER_PORT);
			} else {
				toast("IP不能为空");
			}
		} else {
			toast("IP地址不合法,请重新输入");
		}
	}

	private void verifyIp(String ipAddress, int socketServerPort) {
	    // The loading dialog stays up until the response callback dismisses it.
	    showCustomDialog(R.string.loading);
		SocketRequestController.verifyIP(context, ipAddress,
		        socketServerPort,
				new SocketResponseListener<ApiVerifyIP.ApiVerifyIPResponse>() {

					@Override
					public void onResult(ApiVerifyIP.ApiVerifyIPResponse response) {
					    // A failed return code and a state other than 1 both end in the same error
					    // toast.
					    if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					        if (response.state == 1) {
					            Intent intent = new Intent(context, InitAuthorActivity.class);
					            startActivity(intent);
					            // Finished so that going back from the next screen does not return
					            // here.
					            context.finish();
					        } else {
					            toast(R.string.ip_address_error);
					        }
					    }else{
					        toast(R.string.ip_address_error);
					    }

					    dismissCustomDialog();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the activity's default handling of keys,
		// including back, is not run.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart(TAG);
		// 使用统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd(TAG);
		// 使用统计
		MobclickAgent.onPause(this);
	}

}
