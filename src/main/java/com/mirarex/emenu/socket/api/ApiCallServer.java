/*
 * Sends a table code and message to the server and pulls an integer state out of the XML reply
 * with a pull parser. parseXml walks the start tags, keeps the value of each state tag, and stops
 * early once a value other than 1 is seen.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 呼叫服务员
 * 
 */
public class ApiCallServer extends ApiBase {
	private static final String TAG = "ApiCallServer";
	
	public ApiCallServer(Context context,ApiCallServerParams params){
		super(context);
		mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CALL_SERVER,params);
	}
	
	@Override
	public ApiCallServerResponse getSocketResponse(){
		BaseSocketResponse baseResponse = super.getSocketResponse();
		ApiCallServerResponse response = new ApiCallServerResponse();
		response.setRetCode(baseResponse.getRetCode());
		response.setRetInfo(baseResponse.getRetInfo());
		if (baseResponse.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
			response.state = parseXml(baseResponse.getContent());
			Log.i(TAG, "response.state = " + response.state);
		}
		return response;
	}
	
	/**
	 * Returns -1 for empty content or when no state tag is found. Otherwise it returns the first
	 * state value other than 1, or 1 if every state value is 1. For example, states 1, 1, 0 give
	 * 0, and states 1, 1 give 1.
	 */
	private static int parseXml(String content) {
		int state = -1;

		if (!TextUtils.isEmpty(content)) {
			XmlPullParser pullParser = Xml.newPullParser();// android.util包提供
			StringReader reader = new StringReader(content);
			boolean flag = true;
			try {
				pullParser.setInput(reader);
				int event = pullParser.getEventType();
				while (flag && event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						// The tag name is compared ignoring case.
						if ("state".equalsIgnoreCase(pullParser.getName())) {
							// A parse or number error keeps the last value that was read
							// successfully, or -1 if none was.
							state = Integer.valueOf(pullParser.nextText().trim());
							if(state != 1){
								flag = false;
							}
						}
						break;
					default:
						break;
					}
					event = pullParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				// The reader is closed on every path, including after a parse error.
				reader.close();
			}
		}
		return state;
	}
	
	
	public static class ApiCallServerParams extends BaseSocketRequestParams{
		private String tableCode;
		private String message;
		
		public ApiCallServerParams(String tableCode,String message){
			this.tableCode = tableCode;
			this.message = message;
		}

		@Override
		public String generateRequestParams() {
			StringBuilder sb = new StringBuilder();
			// tableCode and message are escaped so that markup characters in the text cannot break
			// the surrounding request XML.
			sb.append("<tableCode>").append(escapeXml(tableCode)).append("</tableCode>");
			sb.append("<message>").append(escapeXml(message)).append("</message>");
			return sb.toString();
		}

		private static String escapeXml(String text) {
			return text == null ? null : TextUtils.htmlEncode(text);
		}
		
	}
	
	public static class ApiCallServerResponse extends BaseSocketResponse {
		public int state;
		
	}

}
