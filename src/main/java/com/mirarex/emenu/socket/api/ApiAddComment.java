/*
 * Sends a comment made of c_id and text through ApiBase and reads the integer "state" field of the
 * JSON reply into ApiAddCommentResponse.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddComment extends ApiBase {
	private static final String TAG = "ApiAddComment";
	
	public ApiAddComment(Context context,ApiAddCommentParams params){
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_ADD_COMMENT,params);
	}
	
	@Override
	public ApiAddCommentResponse getSocketResponse(){
		BaseSocketResponse baseResponse = super.getSocketResponse();
		ApiAddCommentResponse response = new ApiAddCommentResponse();
		response.setRetCode(baseResponse.getRetCode());
		response.setRetInfo(baseResponse.getRetInfo());
		// state is parsed only on success; on failure, or when the reply is not JSON or has no
		// state, it keeps the int default of 0.
		if (baseResponse.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			try {
				JSONObject obj = new JSONObject(baseResponse.getContent());
				response.state = obj.getInt("state");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "response.state =  " + response.state);
		}
		return response;
	}
	
	public static class ApiAddCommentParams extends BaseSocketRequestParams{
		private int c_id;
		private String cc_content;
		
		public ApiAddCommentParams(int c_id,String cc_content){
			this.c_id = c_id;
			this.cc_content = cc_content;
		}

		/**
		 * Example: c_id 5 with text "a&b" becomes <c_id>5</c_id><cc_content>a&amp;b</cc_content>.
		 */
		@Override
		public String generateRequestParams() {
			StringBuilder sb = new StringBuilder();
			sb.append("<c_id>").append(c_id).append("</c_id>");
			sb.append("<cc_content>").append(escapeXml(cc_content)).append("</cc_content>");
			return sb.toString();
		}

		/**
		 * htmlEncode escapes markup characters such as < > & and quotes. A null text stays null,
		 * and StringBuilder then appends the literal text "null".
		 */
		private static String escapeXml(String text) {
			return text == null ? null : TextUtils.htmlEncode(text);
		}
		
	}
	
	public static class ApiAddCommentResponse extends BaseSocketResponse {
		public int state;
		
	}
}
