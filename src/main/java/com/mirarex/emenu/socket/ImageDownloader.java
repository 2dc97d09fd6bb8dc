/*
 * Downloads a list of server-side image paths into the emenu/images folder on external storage,
 * using one socket connection per path. downloadFiles reads the server IP and port from
 * preferences and returns early when there are no paths or no usable address. It then empties the
 * folder, adds a .nomedia marker and, for each path, calls openSocket. openSocket sends the XML
 * built by generateXml and hands the reply stream to downloadFile, which saves it under the name
 * from getDownloadFilePath. The listener is called only for paths whose download returned true.
 */
package com.mirarex.emenu.socket;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mirarex.emenu.R;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	public interface OnProgressUpdateListener {
		public void onProgressUpdate(String sPath);
	}

	/**
	 * Time Out Constants
	 */
	private static final int SOCKET_TIME_OUT = 5000;
	/**
	 * Read timeout in milliseconds for each blocking read on the socket, while SOCKET_TIME_OUT
	 * limits only the connect call.
	 */
	private static final int SOCKET_SO_TIME_OUT = 15000;

	public static void downloadFiles(Context context, List<String> paths,
			OnProgressUpdateListener l) {
		String serverIp = PreferenceUtils.getString(context,
				"wx_server_ip", "");
		int serverPort = PreferenceUtils.getInt(context,
				"wx_server_port", 0);

		// No images to download
		if (paths == null || paths.size() < 1)
			return;

		// Ip or port invalid
		if (TextUtils.isEmpty(serverIp) || serverPort == 0)
			return;

		// Delete previous pictures
		String downloadDirPath = Environment.getExternalStorageDirectory()
				+ "/emenu/images/";
		File downloadDir = new File(downloadDirPath);
		boolean result = Utils.deleteFile(downloadDir);
		Log.i(TAG, "delete '/mnt/sdcard/emenu/images' "
				+ (result ? "succeed" : "failed"));
		
		// To prevent images in the folder from showing in tablet's gallery
		File noMediaFile = new File(downloadDirPath + ".nomedia");
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Paths are handled one at a time on the calling thread. When a path fails, l is not
		// called for it and the loop moves on to the next path.
		for (String sPath : paths) {
			boolean resp = openSocket(context, serverIp, serverPort, sPath);
			if (resp) {
				l.onProgressUpdate(sPath);
			}
		}
	}

	/**
	 * Returns true only when downloadFile reached the end of the reply. A failure to resolve the
	 * host, connect or write leaves the result false, and the finally block closes the streams and
	 * the socket in every case.
	 */
	private static boolean openSocket(Context context, String serverIp,
			int serverPort, String sPath) {
		boolean downloadResult = false;
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			socket = new Socket();
			InetAddress address = InetAddress.getByName(serverIp);
			InetSocketAddress isa = new InetSocketAddress(address, serverPort);
			socket.setSoTimeout(SOCKET_SO_TIME_OUT);
			socket.connect(isa, SOCKET_TIME_OUT);

			// Get connection streams
			out = socket.getOutputStream();
			in = socket.getInputStream();

			// Write message to server
			out.write(generateXml(context, sPath).getBytes("utf-8"));

			// Receive file from server
			String filePath = getDownloadFilePath(sPath);
			// The reply is read until the server closes the stream, so end of stream marks the end
			// of the file and no length is parsed.
			downloadResult = downloadFile(in, filePath);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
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
		return downloadResult;
	}

	/**
	 * Width and height are pixel sizes taken from dimension resources, so they vary with screen
	 * density. sPath is placed inside the path element as given.
	 */
	private static String generateXml(Context context, String sPath) {
		int width = context.getResources().getDimensionPixelSize(
				R.dimen.download_cart_img_width);
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.download_cart_img_height);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<Request>");
		sb.append("<code>" + Constant.SOCKET_REQUEST_CODE_CARTE_IMAGE_DOWNLOAD + "</code>");
		sb.append("<path>" + sPath + "</path>");
		sb.append("<width>" + width + "</width>");
		sb.append("<height>" + height + "</height>");
		sb.append("</Request>");
		return sb.toString();
	}

	private static String getDownloadFilePath(String sPath) {
		String downloadDirPath = Environment.getExternalStorageDirectory()
				+ "/emenu/images/";
		// For example, "/img/dish/a.jpg" has its last separator at index 9, so the name is
		// "a.jpg". With no separator the index is -1 and the whole string is used.
		int index = sPath.lastIndexOf(File.separator);
		String fileName = sPath.substring(index + 1);
		return downloadDirPath + fileName;
	}

	private static boolean downloadFile(InputStream is, String filePath) {
		boolean result = false;
		// Writing to a .tmp file first keeps a partly received image away from the final path, and
		// the finally block deletes the .tmp file when the copy fails.
		File file = new File(filePath + ".tmp");

		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		byte[] buffer = new byte[4096];
		int length = -1;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// read returns -1 only at end of stream. A read timeout throws an IOException instead,
			// which leaves result false.
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			// After download, rename this file
			file.renameTo(new File(filePath));
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!result) {
				file.delete();
			}
		}
		return result;
	}
}
