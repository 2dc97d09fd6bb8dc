/*
 * Fetches recommendations for one id. The constructor pairs the recommend request code with an
 * <id> XML param, and getSocketResponse decodes the reply. A success reply's content is parsed as
 * JSON into a list; any other code returns just the code and info, with list left null.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.Recommend;
import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

public class ApiGetRecommend extends ApiBase {

	private static final String TAG = "ApiGetRecommend";

	public static class ApiGetRecommendParams extends BaseSocketRequestParams {

		private int id;

		public ApiGetRecommendParams(int id) {
			this.id = id;
		}

		@Override
		public String generateRequestParams() {
			// For id 12 the fragment is <id>12</id>.
			return "<id>" + id + "</id>";
		}
	}

	public static class ApiGetRecommendResponse extends BaseSocketResponse {
		public List<Recommend> list;
	}

	public ApiGetRecommend(Context context, ApiGetRecommendParams params) {
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_GET_RECOMMEND, params);
	}

	@Override
	public ApiGetRecommendResponse getSocketResponse() {
		BaseSocketResponse resp = super.getSocketResponse();
		ApiGetRecommendResponse apiResp = new ApiGetRecommendResponse();
		apiResp.setRetCode(resp.getRetCode());
		apiResp.setRetInfo(resp.getRetInfo());

		if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			// Gson creates a new response object here and discards the one above, hence the second
			// copy of the code and info.
			apiResp = gson.fromJson(resp.getContent(), ApiGetRecommendResponse.class);
			apiResp.setRetCode(resp.getRetCode());
			apiResp.setRetInfo(resp.getRetInfo());
			Log.i(TAG, "response.list =  " + apiResp.list);
		}
		return apiResp;
	}
}
