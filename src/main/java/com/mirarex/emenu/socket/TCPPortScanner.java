/*
 * Searches the device's local network for a server by sending a fixed XML request to each host and
 * port and checking whether the lowercased reply contains a success flag. Hosts are the device's
 * network prefix plus a last number from 1 to 255. The instance scanPort splits those numbers
 * across twenty ScanExecutor tasks on a shared static pool. The first task to match clears the
 * static mFlag, so the other tasks stop between probes. The static scanPort does the same search
 * one probe at a time over a range the caller gives. Both probe through openSocket, skip the
 * device's own host number, and report code 0 with ip and port on a match, -4 when the device
 * address is 0 or no ports are given, or -5 when nothing matched.
 */
package com.mirarex.emenu.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirarex.emenu.R;
import com.mirarex.emenu.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TCPPortScanner {
	private static final String TAG = "TCPPortScanner";

	/**
	 * Connect timeout in milliseconds for each probe, so a host that does not answer costs about
	 * this long per port.
	 */
	private static final int SOCKET_TIME_OUT = 200;

	/**
	 * Read timeout in milliseconds, applied to each read call in openSocket.
	 */
	private static final int SOCKET_SO_TIME_OUT = 300;

	/**
	 * Works with the step of 12 in scanPort: twenty ranges of twelve cover hosts 1 to 240, and the
	 * last range is stretched to END_IP.
	 */
	private static final int THREAD_COUNT = 20;

	private static final int END_IP = 255;

	/**
	 * Static cached pool shared by every scanner; threads are created on demand and reused between
	 * scans.
	 */
	private static final ExecutorService mExecutorService = Executors
			.newCachedThreadPool();

	private Context mContext;

	private int mIp;

	private int mIpHostAddress;

	private String mIpNetAddress;

	/**
	 * Matched against the reply after it is lowercased, so a flag containing uppercase letters can
	 * never match.
	 */
	private String mSuccessFlag;

	private int[] mPorts;

	/**
	 * Static, so one flag is shared by every instance and every task; volatile so a clear made by
	 * one task is seen by the loop checks of the others.
	 */
	private static volatile boolean mFlag = true;

	/**
	 * Task that probes hosts startIp to endIp inclusive; ports form the outer loop, so every host
	 * in the range is tried on the first port before the second port is tried.
	 */
	private class ScanExecutor implements Callable<String> {
		private int startIp;
		private int endIp;

		public ScanExecutor(int startIp, int endIp) {
			this.startIp = startIp;
			this.endIp = endIp;
		}

		@Override
		public String call() throws Exception {
			// mFlag is checked in both loop conditions so a task stops before its next probe once
			// any task has matched; a probe already in progress still runs until its timeout.
			for (int i = 0; mFlag && i < mPorts.length; i++) {
				int port = mPorts[i];
				for (int j = startIp; mFlag && j <= endIp; j++) {
					if (j != mIpHostAddress) {
						String host = mIpNetAddress + "." + j;
						Log.i(TAG, "scanning " + host + ":" + port);
						String response = openSocket(host, port);
						Log.i(TAG, "socket response " + response);
						// openSocket returns null on any connect or read failure, so such hosts
						// are passed over.
						if (response != null
								&& response.toLowerCase(Locale.getDefault())
										.contains(mSuccessFlag)) {
							// Clears the shared flag for all tasks before returning the
							// "host:port" string that scanPort splits.
							stopScan();
							return host + ":" + port;
						}
					}
				}
			}
			// Reached when the range is exhausted or when another task's match cleared the flag.
			return null;
		}
	}

	private static synchronized void stopScan() {
		mFlag = false;
	}

	/**
	 * Reads the device address once, so a network change after construction is not seen by this
	 * instance.
	 */
	public TCPPortScanner(Context context, String successFlag, int... ports) {
		mContext = context;
		mIp = Utils.getIpAddress(context);
		mIpNetAddress = Utils.getIpNetAddress(mIp);
		mIpHostAddress = Utils.getIpHostAddress(mIp);
		mSuccessFlag = successFlag;
		mPorts = ports;

	}

	public ApiScanPortResponse scanPort() {
		long t1 = System.currentTimeMillis();

		// The flag is static and is left false by the previous scan's match, so it must be reset
		// before any task is submitted or every new task would stop at once.
		mFlag = true;

		ApiScanPortResponse response = new ApiScanPortResponse();
		response.setRetCode(-2);
		response.setRetInfo(mContext.getString(R.string.scan_port_failed));
		if (mIp == 0 || mPorts.length < 1) {
			response.setRetCode(-4);
			response.setRetInfo(mContext
					.getString(R.string.socket_result_wifi_disabled));
			return response;
		}
		// number of ips scanned by each thread
		int step = 12;
		// socket执行结果
		Set<Future<String>> set = new HashSet<Future<String>>();
		for (int i = 0; i < THREAD_COUNT; i++) {
			// 起始ip
			int startIp = i * step + 1;
			// 结束ip
			int endIp = (i + 1) * step;
			if (i == THREAD_COUNT - 1) {
				endIp = END_IP;
			}
			Future<String> fu = mExecutorService.submit(new ScanExecutor(
					startIp, endIp));
			set.add(fu);
		}
		// HashSet order is not submission order. Each get waits until its worker has tried all its
		// hosts or another worker's find has stopped it; a worker that throws is skipped.
		for (Future<String> fu : set) {
			try {
				String str = fu.get();
				Log.i(TAG, "str = " + str);
				// A task that found nothing returns null and is passed over; the first non-empty
				// result ends the wait.
				if (!TextUtils.isEmpty(str)) {
					response.setRetCode(0);
					response.setRetInfo("OK");
					// The string has the form host:port, and a dotted IPv4 host has no colon, so
					// index 0 is the host and index 1 is the port.
					String[] arr = str.split(":");
					response.ip = arr[0];
					response.port = Integer.valueOf(arr[1]);
					long t2 = System.currentTimeMillis();
					long t = t2 - t1;
					// Integer division truncates to whole seconds, e.g. 1999 ms logs as 1.
					t = t / 1000;
					Log.i(TAG, "multi thread scan port succeed cost time " + t);
					return response;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Joins the ports with commas and no trailing comma, e.g. {80, 8080} becomes "80,8080".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mPorts.length; i++) {
			if (i < mPorts.length - 1) {
				sb.append(mPorts[i]).append(",");
			} else {
				sb.append(mPorts[i]);
			}
		}
		String retInfo = String.format(mContext
				.getString(R.string.socket_result_scan_port_failed),
				mIpNetAddress, sb.toString());
		response.setRetCode(-5);
		response.setRetInfo(retInfo);
		long t2 = System.currentTimeMillis();
		long t = t2 - t1;
		t = t / 1000;
		Log.i(TAG, "multi thread scan port failed cost time " + t);
		return response;
	}

	/**
	 * Probes startIp to endIp inclusive, one probe after another, on the calling thread. It
	 * neither reads nor changes mFlag, so stopScan does not stop it. If startIp is greater than
	 * endIp, no probe runs and the result is -5.
	 */
	public static ApiScanPortResponse scanPort(Context context,
			String successFlag, int startIp, int endIp, int... ports) {

		long t1 = System.currentTimeMillis();

		ApiScanPortResponse response = new ApiScanPortResponse();

		int ip = Utils.getIpAddress(context);
		if (ip == 0 || ports.length < 1) {
			response.setRetCode(-4);
			response.setRetInfo(context
					.getString(R.string.socket_result_wifi_disabled));
			return response;
		}

		String ipNet = Utils.getIpNetAddress(ip);
		int ipHost = Utils.getIpHostAddress(ip);

		for (int i = 0; i < ports.length; i++) {
			int port = ports[i];
			for (int j = startIp; j <= endIp; j++) {
				if (j != ipHost) {
					String host = ipNet + "." + j;
					Log.i(TAG, "scanning " + host + ":" + port);
					String content = openSocket(host, port);
					Log.i(TAG, "socket response " + content);
					if (content != null
							&& content.toLowerCase(Locale.getDefault())
									.contains(successFlag)) {
						response.setRetCode(0);
						response.setRetInfo(context
								.getString(R.string.socket_status_ok));
						response.ip = host;
						response.port = port;
						long t2 = System.currentTimeMillis();
						long t = t2 - t1;
						t = t / 1000;
						Log.i(TAG, "scan port succeed cost time " + t);
						return response;
					}
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ports.length; i++) {
			if (i < ports.length - 1) {
				sb.append(ports[i]).append(",");
			} else {
				sb.append(ports[i]);
			}
		}
		String retInfo = String.format(context
				.getString(R.string.socket_result_scan_port_failed), ipNet,
				sb.toString());
		response.setRetCode(-5);
		response.setRetInfo(retInfo);
		long t2 = System.currentTimeMillis();
		long t = t2 - t1;
		t = t / 1000;
		Log.i(TAG, "scan port failed cost time " + t);
		return response;
	}

	/**
	 * Sends the probe and reads until the peer closes the connection, then decodes the bytes as
	 * UTF-8. Any IOException leaves the result null, including a read timeout after part of a
	 * reply has arrived. A host that keeps the connection open past the read timeout therefore
	 * counts as no reply.
	 */
	private static String openSocket(String ip, int port) {
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		String content = null;
		try {
			socket = new Socket();
			InetAddress ipAddress = InetAddress.getByName(ip);
			InetSocketAddress socketAddress = new InetSocketAddress(ipAddress,
					port);
			socket.setSoTimeout(SOCKET_SO_TIME_OUT);
			socket.connect(socketAddress, SOCKET_TIME_OUT);
			out = socket.getOutputStream();
			in = socket.getInputStream();
			String xml = generateXml();
			byte[] param = xml.getBytes("utf-8");
			out.write(param);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int size = 0;
			while ((size = in.read(buf)) != -1) {
				baos.write(buf, 0, size);
			}
			byte[] byteArray = baos.toByteArray();
			content = new String(byteArray, "utf-8");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each close is guarded separately, so a failure closing one stream still lets the
			// socket be closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * The same request body is sent to every host and port probed.
	 */
	private static String generateXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<Request>");
		sb.append("<code>175</code>");
		sb.append("</Request>");
		return sb.toString();
	}
	
	/**
	 * ip and port are filled only when a match is found with code 0.
	 */
	public static class ApiScanPortResponse extends BaseSocketResponse{
		public String ip;
		public int port;
	}
}
