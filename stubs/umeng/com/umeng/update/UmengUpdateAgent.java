/*
 * Plain stand-in for Umeng update (no network): only the members the app calls.
 * update/forceUpdate answer "no update" (status 1) to the listener on the main thread;
 * there is never anything to download or install.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {

	private static UmengUpdateListener sUpdateListener;

	/**
	 * The flag is ignored here, unlike Umeng, where true makes it show its own update dialog when
	 * an update exists.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = sUpdateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(1, null);
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}

	public static void startInstall(Context context, File file) {
	}
}
