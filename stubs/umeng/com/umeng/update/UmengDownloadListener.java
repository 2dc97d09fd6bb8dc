/*
 * Plain stand-in for Umeng update (no network): the download listener the app implements.
 * result of OnDownloadEnd: 0 failed, 1 done.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int percent);

	void OnDownloadEnd(int result, String file);
}
