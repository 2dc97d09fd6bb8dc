/*
 * Requests a limited list of comments and decodes the reply. The constructor pairs the get-comment
 * request code with three integer params. getSocketResponse turns the base reply into a typed
 * response: on success Gson reads the content as JSON; otherwise only the return code and info are
 * carried and list stays null.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.Comment;
import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 获取评论信息
 * 只获取 count 指定的数量
 */
public class ApiGetComment extends ApiBase {

	private static final String TAG = "ApiGetComment";

	public static class ApiGetCommentParams extends BaseSocketRequestParams {

		private int c_id;
		private int cc_id;
		private int count;

		public ApiGetCommentParams(int c_id, int cc_id, int count) {
			this.c_id = c_id;
			this.cc_id = cc_id;
			this.count = count;
		}

		@Override
		public String generateRequestParams() {
			// Ints need no escaping, so plain concatenation is enough; for (3, 7, 10) this yields
			// <c_id>3</c_id><cc_id>7</cc_id><count>10</count>.
			return "<c_id>" + c_id + "</c_id>" + "<cc_id>" + cc_id
					+ "</cc_id>" + "<count>" + count + "</count>";
		}
	}

	public static class ApiGetCommentResponse extends BaseSocketResponse {
		public List<Comment> list;
	}

	public ApiGetComment(Context context, ApiGetCommentParams params) {
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_GET_COMMENT, params);
	}

	@Override
	public ApiGetCommentResponse getSocketResponse() {
		BaseSocketResponse resp = super.getSocketResponse();
		ApiGetCommentResponse apiResp = new ApiGetCommentResponse();
		apiResp.setRetCode(resp.getRetCode());
		apiResp.setRetInfo(resp.getRetInfo());

		if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			Gson gson = new Gson();
			// fromJson returns a fresh object that replaces the one filled above, so the code and
			// info must be copied onto it again.
			apiResp = gson.fromJson(resp.getContent(), ApiGetCommentResponse.class);
			apiResp.setRetCode(resp.getRetCode());
			apiResp.setRetInfo(resp.getRetInfo());
			Log.i(TAG, "response.list =  " + apiResp.list);
		}
		return apiResp;
	}
}
