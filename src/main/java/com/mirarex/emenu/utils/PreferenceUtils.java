/*
 * Wraps the private preference file named by Constant.PREFERENCE_FILE in static typed getters and
 * setters, plus helpers to remove the table keys, wipe every setting and store a Restaurant.
 */
package com.mirarex.emenu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirarex.emenu.model.Restaurant;

/**
 * 读写 emenu_preference 中的设置。写入用 commit，同一线程随后的读取立即可见。
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(Constant.PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so each setter briefly blocks the calling
		// thread; its boolean result is ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除餐桌信息（删除键而不是写空串，未选桌时读到默认值）
	 */
	public static void delTable(Context context) {
		// Both table keys are removed in one commit so the number and the code never get out of
		// step.
		getPreferences(context).edit().remove(Constant.PREFERENCE_KEY_TABLE_NUM)
				.remove(Constant.PREFERENCE_KEY_TABLE_CODE).commit();
	}

	/**
	 * 清除全部设置（初始化），is_first_time_start 随之恢复默认
	 */
	public static void clear(Context context) {
		getPreferences(context).edit().clear().commit();
	}

	/**
	 * 保存餐厅信息，restaurant 为 null 时不保存
	 */
	public static void saveRestaurantInfo(Context context, Restaurant restaurant) {
		if (restaurant == null) {
			return;
		}
		// All six fields go in a single commit; a null field value acts as a removal of that key.
		getPreferences(context).edit()
				.putString(Constant.PREFERENCE_KEY_RESTAURANT_SIGN, restaurant.sign)
				.putString(Constant.PREFERENCE_KEY_RESTAURANT_NAME, restaurant.name)
				.putString(Constant.PREFERENCE_KEY_RESTAURANT_TELEPHONE, restaurant.telephone)
				.putString(Constant.PREFERENCE_KEY_RESTAURANT_ADDRESS, restaurant.address)
				.putString(Constant.PREFERENCE_KEY_RESTAURANT_BUSINESS_HOURS, restaurant.business_hours)
				.putString(Constant.PREFERENCE_KEY_RESTAURANT_SUMMARY, restaurant.summary).commit();
	}
}
