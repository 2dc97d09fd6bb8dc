/*
 * Static helpers with no shared state: IPv4 checks and splitting of the Wi-Fi address int, MAC
 * lookup, clearing the image directory, building a dish image file URI, capitalizing words,
 * toasts, and showing or hiding the soft keyboard.
 */
package com.mirarex.emenu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 通用工具：IP 校验、Wi-Fi 地址、图片路径、文本、提示和软键盘。
 */
public class Utils {

	/**
	 * Each octet alternative allows 250-255, 200-249, 100-199 or 0-99 without a leading zero, so
	 * 01 or 256 fail, and matches() requires the whole string to fit.
	 */
	private static final Pattern IP_PATTERN = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * 是否为点分十进制的 IPv4 地址，每段 0–255；空串也通过（调用方自己提示“不能为空”）
	 */
	public static boolean verifyIP(String ip) {
		return ip != null && (ip.isEmpty() || IP_PATTERN.matcher(ip).matches());
	}

	/**
	 * Wi-Fi 的 int 地址（第一段在最低字节），未连接时为 0
	 */
	public static int getIpAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		// A missing WifiManager or connection info yields 0, which the split helpers turn into
		// "0.0.0" and 0.
		return info == null ? 0 : info.getIpAddress();
	}

	/**
	 * 网段，如 192.168.1.5 得 "192.168.1"
	 */
	public static String getIpNetAddress(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF);
	}

	/**
	 * 主机号，如 192.168.1.5 得 5
	 */
	public static int getIpHostAddress(int ip) {
		// The mask after the shift drops the sign-extended bits, so host numbers of 128 and above
		// come out positive.
		return (ip >> 24) & 0xFF;
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null ? null : info.getMacAddress();
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return wifiManager == null ? null : wifiManager.getConnectionInfo();
	}

	/**
	 * 清空目录下的所有文件（含子目录）。目录本身保留，不存在时创建，以便随后在其中建 .nomedia
	 */
	public static boolean deleteFile(File dir) {
		boolean result = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Subdirectories are emptied recursively before their own delete, since
				// File.delete fails on a non-empty directory; any single failure makes the result
				// false.
				if (file.isDirectory()) {
					result &= deleteFile(file);
				}
				result &= file.delete();
			}
		}
		// mkdirs runs even when listFiles returned null, which is how a missing directory gets
		// created.
		dir.mkdirs();
		return result;
	}

	/**
	 * 菜品图片的本地地址（图片下载时以 <c_id>.jpg 保存）
	 */
	public static String getDishImageUri(int c_id) {
		return "file://" + Environment.getExternalStorageDirectory().getPath()
				+ Constant.DOWNLOAD_CARTE_IMAGE_DIR + c_id + ".jpg";
	}

	/**
	 * 每个单词首字母大写，长度和字符位置不变；null 返回 null
	 */
	public static String upperInitial(String text) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Only a space counts as a word break, e.g. "hot and sour" becomes "Hot And Sour" but
			// "a-b" becomes "A-b".
			if (i == 0 || chars[i - 1] == ' ') {
				chars[i] = Character.toUpperCase(chars[i]);
			}
		}
		return new String(chars);
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void colseInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘（界面布局完成后再弹出）
	 */
	public static void openInputMethod(Context context, final EditText editText) {
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		// The request is posted to the view's queue so it runs after the pending layout and focus
		// change; called directly, the keyboard may not appear.
		editText.post(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
