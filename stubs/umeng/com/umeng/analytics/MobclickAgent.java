/*
 * Plain stand-in for Umeng analytics (no network): only the members the app calls.
 * Every call does nothing; no online parameters exist, so getConfigParams answers null.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Nothing is recorded here, unlike Umeng, which starts a session on resume and reports it.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return null;
	}
}
