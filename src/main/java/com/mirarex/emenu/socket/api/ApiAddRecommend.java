/*
 * Sends a recommendation, given as dish ids, name, price and comment text, and maps the reply JSON
 * onto a Recommend with Gson. The reply reaches Gson already lowercased by ApiBase.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.Recommend;
import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

public class ApiAddRecommend extends ApiBase {
	private static final String TAG = "ApiAddRecommend";
	
	public ApiAddRecommend(Context context,ApiAddRecommendParams params){
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_ADD_RECOMMEND,params);
	}
	
	@Override
	public ApiAddRecommendResponse getSocketResponse(){
		BaseSocketResponse baseResponse = super.getSocketResponse();
		ApiAddRecommendResponse response = new ApiAddRecommendResponse();
		response.setRetCode(baseResponse.getRetCode());
		response.setRetInfo(baseResponse.getRetInfo());
		// recommend is mapped only on success and stays null otherwise; Gson matches field names
		// against the lowercased reply.
		if (baseResponse.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			response.recommend = gson.fromJson(baseResponse.getContent(), Recommend.class);
			Log.i(TAG, "response.recommend =  " + response.recommend);
		}
		return response;
	}
	
	public static class ApiAddRecommendParams extends BaseSocketRequestParams{
		private String comment;
		private int c_id;
		private int cs_id;
		private double cs_price;
		private String c_name;
		
		/**
		 * The argument order differs from the tag order that generateRequestParams writes.
		 */
		public ApiAddRecommendParams(int c_id,int cs_id,double cs_price,String c_name,String comment){
			this.c_id = c_id;
			this.cs_id = cs_id;
			this.cs_price = cs_price;
			this.c_name = c_name;
			this.comment = comment;
		}

		@Override
		public String generateRequestParams() {
			StringBuilder sb = new StringBuilder();
			sb.append("<comment>").append(escapeXml(comment)).append("</comment>");
			sb.append("<c_id>").append(c_id).append("</c_id>");
			sb.append("<cs_id>").append(cs_id).append("</cs_id>");
			sb.append("<c_name>").append(escapeXml(c_name)).append("</c_name>");
			sb.append("<cs_price>").append(cs_price).append("</cs_price>");
			return sb.toString();
		}

		/**
		 * A null value stays null and is appended as the literal text "null".
		 */
		private static String escapeXml(String text) {
			return text == null ? null : TextUtils.htmlEncode(text);
		}

	}
	
	public static class ApiAddRecommendResponse extends BaseSocketResponse{
		public Recommend recommend;
		
	}
}
