/*
 * Shared base for the app's activities. onCreate builds one non-cancelable loading dialog per
 * activity, which subclasses show and dismiss around slow work. One static toast is shared by all
 * activities, so a new message replaces the previous one. Resume and pause are reported to Umeng
 * analytics. update() runs the update flow: its listener opens the update dialog when an update is
 * found, the dialog's update button starts the download behind a progress dialog, and a successful
 * download is handed to the installer. showCustomDialog must only run after onCreate, since the
 * dialog is created there.
 */
package com.mirarex.emenu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";

	private Dialog mDialog;

	/**
	 * Static, so every activity shares one Toast; it is built with the application context rather
	 * than with an activity.
	 */
	private static Toast mToast = null;

	private BaseActivity mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so calling showCustomDialog or dismissCustomDialog before super.onCreate
		// would find no dialog.
		mDialog = new Dialog(this, R.style.CustomLoadingDialog);
		mDialog.setContentView(R.layout.custom_loading_dialog);
		// The back key cannot close it, so callers must call dismissCustomDialog on every path,
		// failures included.
		mDialog.setCancelable(false);
	}

	public void showCustomDialog(String text) {
		TextView tv = (TextView) mDialog.findViewById(R.id.message);
		tv.setText(text);
		mDialog.show();
	}

	public void showCustomDialog(int resId) {
		TextView tv = (TextView) mDialog.findViewById(R.id.message);
		tv.setText(resId);
		mDialog.show();
	}

	public void dismissCustomDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void toast(final String msg) {
		if (this != null) {
			// The first call creates the toast and later calls only swap its text and show it
			// again, so rapid messages replace each other instead of queueing.
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(msg);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();

		}
	}

	public void toast(final int resId) {
		if (this != null) {
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(resId);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * Shared listener that subclasses can attach to a back button; it finishes whichever activity
	 * owns it.
	 */
	public View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.finish();
		}
	};

	private boolean mIsVisible; // 界面是否显示

	@Override
	protected void onResume() {
		super.onResume();
		// 使用统计
		MobclickAgent.onResume(this);
		mIsVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 使用统计
		MobclickAgent.onPause(this);
		mIsVisible = false;
	}

	/**
	 * 向用户展示更新 并且提供选择
	 */
	protected void update() {
		// 同步多渠道参数
		MobclickAgent.updateOnlineConfig(this);
		// 获取是否强制更新参数
		final String updateForceUpdate = MobclickAgent.getConfigParams(this, "is_force_update");
		Log.d(TAG, "updateForceUpdate = " + updateForceUpdate);

		// Auto popup is off, so the listener below decides what to show and can pass in the
		// force-update flag.
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

				if (updateInfo != null) {
					Log.i(TAG, updateStatus + updateInfo.toString());

				}
				// Status codes outside 0 to 3 are ignored.
				switch (updateStatus) {
				case 0: // has update
					if (updateInfo != null) {
						// Boolean.parseBoolean gives false for null or any text other than "true"
						// (in any case), so a missing config value means an optional update.
						showUpdateDialog(updateInfo, Boolean.parseBoolean(updateForceUpdate));
					}
					break;
				case 1: // has no update
					Log.e(TAG, "没有更新");
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		// Starts the check; the result arrives asynchronously in the listener registered above.
		UmengUpdateAgent.update(this);
	}

	/**
	 * 展示更新信息
	 * 
	 * @param res
	 */
	private void showUpdateDialog(final UpdateResponse res, boolean isForceUpdate) {

		final Dialog updateDialog = new Dialog(this, R.style.CustomLoadingDialog);
		updateDialog.setContentView(R.layout.version_update_dialog);
		updateDialog.setCancelable(false);
		TextView tv = (TextView) updateDialog.findViewById(R.id.update_log);
		tv.setText(res.updateLog);
		Button igoreUpdate = (Button) updateDialog.findViewById(R.id.igore_update);
		// With a forced update the ignore button is hidden, and since the dialog is not
		// cancelable, the update button is the only way out.
		if (isForceUpdate) {
			igoreUpdate.setVisibility(View.GONE);
		} else {
			igoreUpdate.setVisibility(View.VISIBLE);
		}

		igoreUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				updateDialog.dismiss();
			}
		});
		Button update = (Button) updateDialog.findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showProgressDialog(res);
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
	}

	/**
	 * 展示更新进度
	 * 
	 */
	private void showProgressDialog(final UpdateResponse res) {

		final Dialog progressDialog = new Dialog(this, R.style.CustomLoadingDialog);
		progressDialog.setContentView(R.layout.update_progress);
		progressDialog.setCancelable(false);

		TextView size = (TextView) progressDialog.findViewById(R.id.size);
		// target_size is parsed as a byte count and divided twice by 1024 with integer division,
		// so 5767168 shows "5M" and anything under 1 MiB shows "0M".
		size.setText(Long.parseLong(res.target_size) / 1024 / 1024 + "M");
		final TextView downloadSize = (TextView) progressDialog.findViewById(R.id.download_size);
		final ProgressBar pb = (ProgressBar) progressDialog.findViewById(R.id.update_progressbar);
		pb.setMax(100);

		Log.d(TAG, "update prepare ");
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadUpdate(int progress) {
				Log.d(TAG, "update progress = " + progress);
				pb.setProgress(progress);
				// The downloaded amount is estimated from the percentage: 10485760 at 50% gives
				// 10485760/100 = 104857, times 50 = 5242850, then /1024/1024 = 4, shown as "4M".
				downloadSize.setText(Long.parseLong(res.target_size) / 100 * progress / 1024 / 1024 + "M");
			}

			@Override
			public void OnDownloadStart() {
				Log.d(TAG, "update start ");
				toast("update start");
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				Log.d(TAG, "update end ");
				progressDialog.dismiss();

				// Result 0 is failure and 1 is success with the downloaded file path; any other
				// code only closes the dialog.
				switch (result) {
				case 0:
					// deal with download failed
					toast("update failed");
					break;
				case 1:
					// deal with install
					toast("update success");
					pb.setProgress(100);
					downloadSize.setText(Long.parseLong(res.target_size) / 1024 / 1024 + "M");
					UmengUpdateAgent.startInstall(mContext, new File(file));
					break;
				}
			}
		});
		// The download listener must be registered above before the download starts, or early
		// callbacks would have nowhere to go.
		UmengUpdateAgent.startDownload(this, res);

		progressDialog.show();
	}
}
