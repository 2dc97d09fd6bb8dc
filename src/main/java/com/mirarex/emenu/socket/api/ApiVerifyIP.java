/*
 * Sends the scan-port request and sets state to 1 when the reply text contains a known success
 * marker.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.mirarex.emenu.R;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

/**
 * 验证所设置的 IP 地址和端口是否可用
 */
public class ApiVerifyIP extends ApiBase {

	private static final String TAG = "ApiVerifyIP";

	public static class ApiVerifyIPResponse extends BaseSocketResponse {
		public int state; // 1 表示成功，0 表示失败
	}

	public ApiVerifyIP(Context context) {
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_SCAN_PORT);
	}

	@Override
	public ApiVerifyIPResponse getSocketResponse() {
		BaseSocketResponse resp = super.getSocketResponse();
		ApiVerifyIPResponse apiResp = new ApiVerifyIPResponse();
		apiResp.setRetCode(resp.getRetCode());
		apiResp.setRetInfo(resp.getRetInfo());

		if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			// The marker is the app's scan_port_succeed string resource, matched as a substring
			// anywhere in the content; with no match, or on a failure code, state keeps its
			// default 0.
			String flag = mContext.getString(R.string.scan_port_succeed);
			if(resp.getContent().contains(flag)) {
				apiResp.state = 1;
			}
			Log.i(TAG, "response.state =  " + apiResp.state);
		}
		return apiResp;
	}
}
