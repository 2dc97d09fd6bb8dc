/*
 * Fetches the list of TableType items with a request that takes no params. On a success code Gson
 * parses the reply content into the response's list; otherwise the response carries only the
 * return code and info, and list is null.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.TableType;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

public class ApiTableType extends ApiBase {

	private static final String TAG = "ApiTableType";

	public static class ApiTableTypeResponse extends BaseSocketResponse {
		public List<TableType> list;
	}

	public ApiTableType(Context context) {
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_TABLE_TYPE);
	}

	@Override
	public ApiTableTypeResponse getSocketResponse() {
		BaseSocketResponse resp = super.getSocketResponse();
		ApiTableTypeResponse apiResp = new ApiTableTypeResponse();
		apiResp.setRetCode(resp.getRetCode());
		apiResp.setRetInfo(resp.getRetInfo());

		if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			// The Gson result replaces the earlier object, so the code and info are set again on
			// it.
			apiResp = gson.fromJson(resp.getContent(), ApiTableTypeResponse.class);
			apiResp.setRetCode(resp.getRetCode());
			apiResp.setRetInfo(resp.getRetInfo());
			Log.i(TAG, "response.list =  " + apiResp.list);
		}
		return apiResp;
	}
}
