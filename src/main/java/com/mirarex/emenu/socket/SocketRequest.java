/*
 * Holds a request code and optional params and turns them into the XML request text. The params'
 * own elements follow the code element inside Request.
 */
package com.mirarex.emenu.socket;

public class SocketRequest {

	private int requestCode;
	private BaseSocketRequestParams mParams;

	public SocketRequest(int requestCode) {
		this.requestCode = requestCode;
	}

	public SocketRequest(int requestCode, BaseSocketRequestParams params) {
		this.requestCode = requestCode;
		mParams = params;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public BaseSocketRequestParams getmParams() {
		return mParams;
	}

	public String generateXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<Request>");
		sb.append("<code>" + requestCode + "</code>");
		// Without params, the request body holds only the code element.
		if (mParams != null) {
			sb.append(mParams.generateRequestParams());
		}
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public String toString() {
		return "SocketRequest [requestCode=" + requestCode + ", mParams="
				+ mParams + "]";
	}

}
