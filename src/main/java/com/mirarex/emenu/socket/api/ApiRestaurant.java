/*
 * Fetches restaurant details with a request that takes no params and wraps them in a typed
 * response. Unlike the list-based calls, the content is a single JSON object read straight into
 * the restaurant field.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.Restaurant;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

/**
 * 获取餐厅信息
 */
public class ApiRestaurant extends ApiBase {

	private static final String TAG = "ApiRestaurant";

	public static class ApiRestaurantResponse extends BaseSocketResponse {
		public Restaurant restaurant;
	}

	public ApiRestaurant(Context context) {
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_RESTAURANT_INFO);
	}

	@Override
	public ApiRestaurantResponse getSocketResponse() {
		BaseSocketResponse resp = super.getSocketResponse();
		ApiRestaurantResponse apiResp = new ApiRestaurantResponse();
		apiResp.setRetCode(resp.getRetCode());
		apiResp.setRetInfo(resp.getRetInfo());

		if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			// Because only the field is assigned, the response object keeps the code and info set
			// above; on failure restaurant stays null.
			apiResp.restaurant = gson.fromJson(resp.getContent(), Restaurant.class);
			Log.i(TAG, "response.restaurant " + apiResp.restaurant);
		}
		return apiResp;
	}
}
