/*
 * Requests the carte list with a request that has no parameters, and maps the whole JSON reply
 * onto ApiCarteResponse with Gson.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.Carte;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

public class ApiCarte extends ApiBase {
	private static final String TAG = "ApiCarte";
	
	public ApiCarte(Context context){
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CARTE);
	}
	
	@Override
	public ApiCarteResponse getSocketResponse(){
		BaseSocketResponse baseResponse = super.getSocketResponse();
		ApiCarteResponse response = new ApiCarteResponse();
		response.setRetCode(baseResponse.getRetCode());
		response.setRetInfo(baseResponse.getRetInfo());
		if (baseResponse.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			// Gson builds a new object from the reply and the one made above is discarded, so the
			// code and info must be copied again on the next lines. The reply is already
			// lowercased, which suits the lowercase field name list.
			response = gson.fromJson(baseResponse.getContent(), ApiCarteResponse.class);
			response.setRetCode(baseResponse.getRetCode());
			response.setRetInfo(baseResponse.getRetInfo());
			Log.i(TAG, "response.list =  " + response.list );
		}
		return response;
	}
	
	public static class ApiCarteResponse extends BaseSocketResponse {
		public List<Carte> list;
	}

}
