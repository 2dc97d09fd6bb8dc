/*
 * Fetches the list of MakeTaste items with a request that takes no params. On a success code Gson
 * parses the reply content into the response's list; otherwise the response carries only the
 * return code and info, and list is null.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.MakeTaste;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

public class ApiMakeTaste extends ApiBase {

	private static final String TAG = "ApiMakeTaste";

	public static class ApiMakeTasteResponse extends BaseSocketResponse {
		public List<MakeTaste> list;
	}

	public ApiMakeTaste(Context context) {
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_MAKE_TASTE);
	}

	@Override
	public ApiMakeTasteResponse getSocketResponse() {
		BaseSocketResponse resp = super.getSocketResponse();
		ApiMakeTasteResponse apiResp = new ApiMakeTasteResponse();
		apiResp.setRetCode(resp.getRetCode());
		apiResp.setRetInfo(resp.getRetInfo());

		if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			// The Gson result replaces the earlier object, so the code and info are set again on
			// it.
			apiResp = gson.fromJson(resp.getContent(), ApiMakeTasteResponse.class);
			apiResp.setRetCode(resp.getRetCode());
			apiResp.setRetInfo(resp.getRetInfo());
			Log.i(TAG, "response.list =  " + apiResp.list);
		}
		return apiResp;
	}
}
