/*
 * Sends one request to the server whose address and port are kept in preferences, and turns the
 * reply into a BaseSocketResponse. Subclasses set mSocketRequest in their constructors and then
 * call getSocketResponse. That method builds the request XML, exchanges it over a new socket in
 * openSocket, and then handles the reply. For a fixed set of request codes it passes the whole
 * reply through; for any other code it reads the reply's "result" field in parseResult. The reply
 * is lowercased before any parsing, so subclasses see lowercase keys and values.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.mirarex.emenu.R;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ApiBase {
	private static final String TAG = "ApiBase";

	private static final int SOCKET_TIME_OUT = 5000;

	private static final int SOCKET_SO_TIME_OUT = 10000;
	private static final int BUFFER_SIZE = 4096;

	protected Context mContext;

	protected SocketRequest mSocketRequest;

	/**
	 * Read once in the constructor, so a preference changed later affects only instances created
	 * afterwards.
	 */
	private String mWXServerIp;

	private int mWXServerPort;

	public ApiBase(Context context) {
		mContext = context;
		mWXServerIp = PreferenceUtils.getString(context, "wx_server_ip", "");
		mWXServerPort = PreferenceUtils.getInt(context, "wx_server_port", 0);
	}

	/**
	 * mSocketRequest must already be set by the subclass constructor. Only IOException is caught
	 * here, so other exceptions reach the caller.
	 */
	protected BaseSocketResponse getSocketResponse() {
		BaseSocketResponse baseResponse = new BaseSocketResponse();
		// This -1 default is what the caller gets when the connection or read fails, or when
		// parseResult cannot read the reply.
		baseResponse.setRetCode(-1);
		baseResponse.setRetInfo(mContext
				.getString(R.string.socket_status_error));
		try {
			String request = mSocketRequest.generateXml();
			Log.i(TAG, "socket request = " + request);
			String content = openSocket(request);
			Log.i(TAG, "socket content = " + content);
			// these request codes return raw content without a result field
			if(mSocketRequest.getRequestCode() == 179
					|| mSocketRequest.getRequestCode() == 176
					|| mSocketRequest.getRequestCode() == 102
					|| mSocketRequest.getRequestCode() == 114
					|| mSocketRequest.getRequestCode() == 104
					|| mSocketRequest.getRequestCode() == 175
					|| mSocketRequest.getRequestCode() == 101){
				baseResponse.setContent(content);
				baseResponse.setRetCode(0);
				baseResponse.setRetInfo(mContext
						.getString(R.string.socket_status_ok));
			} else {
				// Every other request code must get a JSON reply with a "result" field.
				parseResult(baseResponse, content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "socket response code ----> " + baseResponse.getRetCode());
		Log.i(TAG, "socket response info ---->" + baseResponse.getRetInfo());
		return baseResponse;
	}

	/**
	 * Opens one connection per call, taking up to 5 s to connect and up to 10 s for each read. It
	 * writes the request in 4096-byte chunks and reads until the server closes the stream.
	 * Exceptions propagate, and the finally block still closes the streams and socket.
	 */
	private String openSocket(String request) throws IOException {
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			socket = new Socket();
			InetAddress ipAddress = InetAddress.getByName(mWXServerIp);
			InetSocketAddress socketAddress = new InetSocketAddress(ipAddress,
					mWXServerPort);
			socket.setSoTimeout(SOCKET_SO_TIME_OUT);
			socket.connect(socketAddress, SOCKET_TIME_OUT);
			out = socket.getOutputStream();
			in = socket.getInputStream();
			byte[] buf = new byte[BUFFER_SIZE];
			ByteArrayInputStream bais = new ByteArrayInputStream(
					request.getBytes("utf-8"));
			int size = 0;
			while ((size = bais.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			buf = new byte[BUFFER_SIZE];
			size = 0;
			while ((size = in.read(buf)) != -1) {
				baos.write(buf, 0, size);
			}
			byte[] byteArray = baos.toByteArray();
			String str = new String(byteArray, "utf-8");
			// Lowercasing uses the default locale and changes both JSON keys and string values,
			// which later parsing must expect.
			return str.toLowerCase(Locale.getDefault());
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * Maps result 0 to code 0 and stores the content, 462 to -3, and any other value to -2; in the
	 * error cases the message comes from the reply's "error" field.
	 */
	private void parseResult(BaseSocketResponse baseResponse, String content) {
		try {
			JSONObject obj = new JSONObject(content);
			int result = obj.getInt("result");
			switch (result) {
			case 0:
				baseResponse.setContent(content);
				baseResponse.setRetCode(0);
				baseResponse.setRetInfo(mContext
						.getString(R.string.socket_status_ok));
				break;
			case 462:
				baseResponse
						.setRetCode(-3);
				baseResponse.setRetInfo(obj.getString("error"));
				break;
			default:
				baseResponse.setRetCode(-2);
				baseResponse.setRetInfo(obj.getString("error"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
