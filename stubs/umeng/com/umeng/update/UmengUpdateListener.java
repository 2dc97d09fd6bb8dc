/*
 * Plain stand-in for Umeng update (no network): the listener the app implements.
 * status: 0 update, 1 no update, 2 no Wi-Fi, 3 time out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
