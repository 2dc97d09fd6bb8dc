/*
 * Drives a one-time startup load that fetches the restaurant's menu and table data over the socket
 * API in a fixed chain. Progress shows on a vertical seek bar, a percent label and a scrolling
 * log. Each step is a handler message that appends a status string and fires one request. That
 * request's success callback calls refreshCircle with the next step's code, which animates the bar
 * from a worker thread and then posts that code back to the handler. Any failed response goes to
 * errorDeal, whose popup either exits the process or restarts from the restaurant step; after the
 * image step the finish button opens HomeActivity.
 */
package com.mirarex.emenu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.socket.ImageDownloader.OnProgressUpdateListener;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiCarte.ApiCarteResponse;
import com.mirarex.emenu.socket.api.ApiCarteImageUrl.ApiCarteImageUrlResponse;
import com.mirarex.emenu.socket.api.ApiCarteProperty;
import com.mirarex.emenu.socket.api.ApiCarteProperty.ApiCartePropertyResponse;
import com.mirarex.emenu.socket.api.ApiCarteSpec.ApiCarteSpecResponse;
import com.mirarex.emenu.socket.api.ApiCarteType.ApiCarteTypeResponse;
import com.mirarex.emenu.socket.api.ApiComboCarte.ApiComboCarteResponse;
import com.mirarex.emenu.socket.api.ApiComboGroup;
import com.mirarex.emenu.socket.api.ApiComboGroup.ApiComboGroupResponse;
import com.mirarex.emenu.socket.api.ApiDynamicInfo;
import com.mirarex.emenu.socket.api.ApiDynamicInfo.ApiDynamicInfoResponse;
import com.mirarex.emenu.socket.api.ApiMakeMethod;
import com.mirarex.emenu.socket.api.ApiMakeMethod.ApiMakeMethodResponse;
import com.mirarex.emenu.socket.api.ApiMakeTaste.ApiMakeTasteResponse;
import com.mirarex.emenu.socket.api.ApiRestaurant.ApiRestaurantResponse;
import com.mirarex.emenu.socket.api.ApiTableInfo.ApiTableInfoResponse;
import com.mirarex.emenu.socket.api.ApiTableType.ApiTableTypeResponse;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.view.ShowDialogUtils;
import com.mirarex.emenu.view.VerticalSeekBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动 后 ，加载所有数据
 * 
 */
public class LoadAllDataActivity extends BaseActivity {

	public static String TAG = "LoadAllDataActivity";

	/**
	 * Refers to this activity; passed as the Context to requests, resource lookups and the popup.
	 */
	private LoadAllDataActivity context = this;
	private EditText load_data_info;
	private Button downLoadFinished;
	/**
	 * Popup created by errorDeal; its buttons dismiss it through this field, so it holds the most
	 * recently shown one.
	 */
	private PopupWindow pw;
	private VerticalSeekBar vSeekBar;
	/**
	 * Ticks per step in refreshCircle, set to 23 in initView. It must stay at least 7, because
	 * refreshCircle takes i % (dot_height / 7) and a value below 7 makes that divisor zero.
	 */
	public int dot_height;

	/**
	 * Message codes for the handler below. They share one switch with HANDLER_FLUSH_DURCATION (1)
	 * and HANDLER_FLUSH_TEXT (2), so every value must be distinct. The numbers don't set the load
	 * order; that comes from the code each success callback passes to refreshCircle.
	 */
	public static final int CACHE = 15;
	public static final int HANDLER_DOWN_RESTAURANT = 14;
	public static final int HANDLER_DOWN_CARTE = 3;
	public static final int HANDLER_DOWN_CARTEPROPERTY = 4;
	public static final int HANDLER_DOWN_CARTESPEC = 5;
	public static final int HANDLER_DOWN_CARTETYPE = 6;
	public static final int HANDLER_DOWN_MAKEMETHOD = 7;
	public static final int HANDLER_DOWN_MAKETASTE = 8;
	public static final int HANDLER_DOWN_TABLEINFO = 9;
	public static final int HANDLER_DOWN_TABLETYPE = 10;
	public static final int HANDLER_DOWN_DYNAMICINFO = 11;
	public static final int HANDLER_DOWN_IMAGE = 12;
	public static final int HANDLER_DOWN_FINISH = 13;
	public static final int UPDATE_INFO = 16;
	public static final int HANDLER_COMBOCARTES = 17;
	public static final int HANDLER_COMBOGROUPS = 18;

	/**
	 * Equals the number of steps that call refreshCircle: restaurant, carte, property, spec, type,
	 * make method, make taste, combo cartes, combo groups, table info, table type, dynamic info
	 * and image.
	 */
	public final int count = 13;
	public final int HANDLER_FLUSH_DURCATION = 1;
	public final int HANDLER_FLUSH_TEXT = 2;
	/**
	 * Percent shown on the finish button while loading; starts at 1, gains 7 per step and is set
	 * back to 1 only by the popup's confirm button.
	 */
	public int percent = 1;

	private AdapterViewFlipper flipper;
	private int[] imageIds = new int[] { R.drawable.img1, R.drawable.img2,
			R.drawable.img4 };

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_load_data);
		// findView must run first, since initView and initData dereference the views it looks up.
		findView();
		initView();
		initData();
	}

	private void findView() {
		load_data_info = (EditText) super.findViewById(R.id.load_data_info);
		downLoadFinished = (Button) super
				.findViewById(R.id.download_finished_btn);
		vSeekBar = (VerticalSeekBar) super.findViewById(R.id.vertical_Seekbar);
	}

	private void initView() {

		load_data_info.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Fills dm, which is already allocated because field initializers run before onCreate even
		// though dm is declared further down.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The button stays disabled until HANDLER_DOWN_FINISH enables it, so listener l cannot
		// open the home screen before the chain completes.
		downLoadFinished.setClickable(false);
		downLoadFinished.setEnabled(false);

		downLoadFinished.setOnClickListener(l);

		dot_height = 23;
		// 300 leaves room for 13 steps of 23 ticks, 299 in all; HANDLER_DOWN_FINISH then sets the
		// bar to this maximum.
		vSeekBar.setMax(300);

	}

	private void initData() {
		load_data_info.setText(context.getResources().getString(
				R.string.carte_data_init));
		// Puts the cursor at the end of the text so the log view shows the latest line.
		load_data_info.setSelection(load_data_info.getText().length(),
				load_data_info.getText().length());
		// Either check passing starts the chain; with no network nothing is requested and the
		// error popup offers retry or exit.
		if (isWifiConnected(context) || isNetworkConnected(context)) {
			handler.sendEmptyMessage(HANDLER_DOWN_RESTAURANT);
		} else {
			// Posted, so the popup is shown once the window is attached.
			handler.post(new Runnable() {
				public void run() {
					errorDeal();
				}
			});
			toast(R.string.wifi_error);
		}
	}

	// 推进进度条，完成后发送下一步的消息
	public void refreshCircle(final int what) {
		new Thread() {
			public void run() {
				// Runs off the main thread and only sends messages, so every view change happens
				// in handleMessage. With dot_height 23 this sends 23 FLUSH_TEXT ticks about 1 ms
				// apart.
				for (int i = 0; i < dot_height; i++) {
					try {
						
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
					handler.sendEmptyMessage(HANDLER_FLUSH_TEXT);
					// dot_height / 7 is 3 by integer division, so the percent rises at i = 3, 6,
					// 9, 12, 15, 18 and 21, which is 7 points per step. Over 13 steps the label
					// goes from 1% to 92% before the finish message replaces it.
					if (i > 0 && (i % (dot_height / 7)) == 0) {
						handler.sendEmptyMessage(HANDLER_FLUSH_DURCATION);
					}
				}
				// Queued after this step's ticks, so the handler draws them all before it starts
				// the next request.
				handler.sendEmptyMessage(what);
			};
		}.start();
	}

	/**
	 * Resets the bar, log and label, then shows a 690 by 334 popup centred on the root layout. The
	 * cancel button ends the process; the confirm button resets percent and reruns initData, which
	 * starts again from the restaurant step.
	 */
	public void errorDeal() {
		vSeekBar.setProgress(0);
		load_data_info.setText(R.string.carte_data_init);
		downLoadFinished.setText("1%");
		pw = ShowDialogUtils.createPopupWindowPay(context,
				R.layout.customdialog, 690, 334, true, null);
		pw.setAnimationStyle(android.R.style.Animation_Dialog);
		pw.showAtLocation((View) context.findViewById(R.id.activity_load_data),
				Gravity.CENTER, 0, 0);
		TextView tvTitle = (TextView) pw.getContentView().findViewById(
				R.id.title);
		tvTitle.setText(R.string.prompt);
		Button buttonF = (Button) pw.getContentView().findViewById(
				R.id.cancel_btn);
		Button buttonC = (Button) pw.getContentView().findViewById(
				R.id.confirm_btn);
		buttonF.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				context.finish();
				// Ends the whole process after finishing the activity, not only this screen.
				System.exit(0);
			}
		});
		buttonC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// errorDeal already set the bar to 0 and the label to 1%; this brings percent back
				// in line with that label before the chain restarts.
				percent = 1;
				pw.dismiss();
				initData();
			}
		});
	}

	/**
	 * Each getX method below issues one request; on a success code it advances to the next step,
	 * otherwise it calls errorDeal and the chain stops until the user retries.
	 */
	public void getResturantInfo() {
		SocketRequestController.getResturantInfo(context,
				new SocketResponseListener<ApiRestaurantResponse>() {
					@Override
					public void onResult(ApiRestaurantResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = "
									+ response.restaurant.name);
							refreshCircle(HANDLER_DOWN_CARTE);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getCarte() {
		SocketRequestController.getCartes(this,
				new SocketResponseListener<ApiCarteResponse>() {
					@Override
					public void onResult(ApiCarteResponse response) {
						// Besides the success code, this step also fails on a null or empty list;
						// getCarteSpec, getCarteType, getTableInfo and getTableType apply the same
						// check, while the other steps accept an empty result.
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS
								&& response.list != null
								&& response.list.size() > 0) {
							Log.i(TAG, "response.list = " + response.list);
							refreshCircle(HANDLER_DOWN_CARTEPROPERTY);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getCarteProperty() {
		SocketRequestController
				.getCarteProperties(
						this,
						new SocketResponseListener<ApiCarteProperty.ApiCartePropertyResponse>() {
							@Override
							public void onResult(
									ApiCartePropertyResponse response) {
								if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
									Log.i(TAG, "response.list = "
											+ response.list);
									refreshCircle(HANDLER_DOWN_CARTESPEC);
								} else {
									errorDeal();
								}
							}
						});
	}

	public void getCarteSpec() {
		SocketRequestController.getCarteSpecs(this,
				new SocketResponseListener<ApiCarteSpecResponse>() {
					@Override
					public void onResult(ApiCarteSpecResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS
								&& (response.list != null && response.list
										.size() > 0)) {
							Log.i(TAG, "response.list = " + response.list);
							refreshCircle(HANDLER_DOWN_CARTETYPE);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getCarteType() {
		SocketRequestController.getCarteTypes(this,
				new SocketResponseListener<ApiCarteTypeResponse>() {
					@Override
					public void onResult(ApiCarteTypeResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS
								&& (response.list != null && response.list
										.size() > 0)) {
							Log.i(TAG, "response.list = " + response.list);
							refreshCircle(HANDLER_DOWN_MAKEMETHOD);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getMakeMethod() {
		SocketRequestController
				.getMakeMethods(
						this,
						new SocketResponseListener<ApiMakeMethod.ApiMakeMethodResponse>() {
							@Override
							public void onResult(
									ApiMakeMethodResponse response) {
								if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
									Log.i(TAG, "response.list = "
											+ response.list);
									refreshCircle(HANDLER_DOWN_MAKETASTE);
								} else {
									errorDeal();
								}
							}
						});
	}

	public void getMakeTaste() {
		SocketRequestController.getMakeTastes(this,
				new SocketResponseListener<ApiMakeTasteResponse>() {
					@Override
					public void onResult(ApiMakeTasteResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							// Make taste leads into the two combo steps before table info, an
							// order that differs from the order of the switch cases.
							refreshCircle(HANDLER_COMBOCARTES);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getComboCartes() {
		SocketRequestController.getComboCartes(context,
				new SocketResponseListener<ApiComboCarteResponse>() {
					@Override
					public void onResult(ApiComboCarteResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							refreshCircle(HANDLER_COMBOGROUPS);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getComboGroups() {
		SocketRequestController.getComboGroups(context,
				new SocketResponseListener<ApiComboGroup.ApiComboGroupResponse>() {
					@Override
					public void onResult(ApiComboGroupResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							refreshCircle(HANDLER_DOWN_TABLEINFO);
						} else {
							errorDeal();
						}
					}
				});
	}

	public void getTableInfo() {
		SocketRequestController.getTableInfos(this,
				new SocketResponseListener<ApiTableInfoResponse>() {
					@Override
					public void onResult(ApiTableInfoResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							// A success code with a null or empty list falls through to errorDeal
							// below, the same as a failure code.
							if (response.list != null && response.list.size() > 0) {
								refreshCircle(HANDLER_DOWN_TABLETYPE);
								return;
							}
						}
						errorDeal();
					}
				});
	}

	public void getTableType() {
		SocketRequestController.getTableTypes(this,
				new SocketResponseListener<ApiTableTypeResponse>() {
					@Override
					public void onResult(ApiTableTypeResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							if (response.list != null && response.list.size() > 0) {
								refreshCircle(HANDLER_DOWN_DYNAMICINFO);
								return;
							}
						}
						errorDeal();
					}
				});
	}

	public void getDynamicInfo() {
		SocketRequestController
				.getDynamicInfos(
						this,
						new SocketResponseListener<ApiDynamicInfo.ApiDynamicInfoResponse>() {
							@Override
							public void onResult(
									ApiDynamicInfoResponse response) {
								if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
									refreshCircle(HANDLER_DOWN_IMAGE);
								} else {
									errorDeal();
								}
							}
						});
	}

	/**
	 * Takes two listeners: the result listener advances to CACHE on a success code, and the
	 * progress listener sends each image URL as UPDATE_INFO so its file name is logged.
	 */
	public void getImage() {
		SocketRequestController.getCarteImages(this,
				new SocketResponseListener<ApiCarteImageUrlResponse>() {
					@Override
					public void onResult(ApiCarteImageUrlResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.imageUrls = "
									+ response.imageUrls);
							refreshCircle(CACHE);
						} else {
							errorDeal();
						}
					}

				}, new OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(String imageUrl) {
						Log.i(TAG, imageUrl);
						Message msg = handler.obtainMessage(UPDATE_INFO,
								imageUrl);
						handler.sendMessage(msg);
					}
				});
	}

	// 点击事件
	private OnClickListener l = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.download_finished_btn:// 加载完成

				// Writes is_first_time_start as false before leaving, recording that the full load
				// has completed.
				PreferenceUtils.putBoolean(LoadAllDataActivity.this,
						"is_first_time_start", false);
				Intent intent = new Intent(LoadAllDataActivity.this.context,
						HomeActivity.class);
				// CLEAR_TASK, used with NEW_TASK, clears the task the new activity starts in, so
				// this loading screen does not stay in the back stack beneath HomeActivity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				LoadAllDataActivity.this.startActivity(intent);
				LoadAllDataActivity.this.context.finish();

				break;
			}
		}
	};
	/**
	 * Counts FLUSH_TEXT ticks handled; nothing resets it on retry.
	 */
	private int i;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main thread's looper and handles messages from refreshCircle's worker thread one at a
	 * time, in the order sent.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_FLUSH_DURCATION:
				// Bumped 7 times per step by refreshCircle.
				percent++;
				downLoadFinished.setText(percent + "%");
				break;

			case HANDLER_FLUSH_TEXT:
				// Adds one to the current value instead of setting an absolute one, so progress
				// accumulates across steps; errorDeal zeroes it.
				vSeekBar.setProgress(vSeekBar.getProgress() + 1);
				i++;
				break;

			case HANDLER_DOWN_CARTE:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_CARTE));
				getCarte();
				break;
			case HANDLER_DOWN_CARTEPROPERTY:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_CARTEPROPERTY));
				getCarteProperty();
				break;
			case HANDLER_DOWN_CARTESPEC:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_CARTESPEC));
				getCarteSpec();
				break;
			case HANDLER_DOWN_CARTETYPE:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_CARTETYPE));
				getCarteType();
				break;
			case HANDLER_DOWN_MAKEMETHOD:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_MAKEMETHOD));
				getMakeMethod();
				break;
			case HANDLER_COMBOCARTES:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_COMBOCARTES));
				getComboCartes();
				break;
			case HANDLER_DOWN_MAKETASTE:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_MAKETASTE));
				getMakeTaste();
				break;
			case HANDLER_COMBOGROUPS:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_COMBOGROUPS));
				getComboGroups();
				break;
			case HANDLER_DOWN_TABLEINFO:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_TABLEINFO));
				getTableInfo();
				break;
			case HANDLER_DOWN_TABLETYPE:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_TABLETYPE));
				getTableType();
				break;
			case HANDLER_DOWN_DYNAMICINFO:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_DYNAMICINFO));
				getDynamicInfo();
				break;
			case HANDLER_DOWN_IMAGE:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_IMAGE));
				getImage();
				break;
			// The image step's success lands here and goes straight on to HANDLER_DOWN_FINISH.
			case CACHE:
				handler.sendEmptyMessage(HANDLER_DOWN_FINISH);
				break;
			case HANDLER_DOWN_RESTAURANT:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_RESTAURANT));
				getResturantInfo();
				break;
			case HANDLER_DOWN_FINISH:
				load_data_info.append(context.getResources().getString(
						R.string.DOWN_FINISH));

				// Swaps to the completed thumb and track drawables and fills the bar, covering the
				// last tick left over from 13 × 23 = 299 of 300.
				vSeekBar.setThumb((context.getResources().getDrawable(
						R.drawable.cursor_line_2)));
				vSeekBar.setProgressDrawable((context.getResources()
						.getDrawable(R.drawable.seekbar_img1)));
				vSeekBar.setProgress(vSeekBar.getMax());
				downLoadFinished.setClickable(true);
				downLoadFinished.setEnabled(true);
				downLoadFinished.setText(R.string.finish);
				downLoadFinished
						.setBackgroundResource(R.drawable.load_data_finish_btn);
				break;
			case UPDATE_INFO:
				Log.i(TAG, msg.getData().toString());
				// Keeps the text after the last slash of the URL in msg.obj; for "a/b/dish.jpg"
				// that is "dish.jpg", and a URL with no slash is logged whole.
				String imageName = msg.obj.toString().split("/")[msg.obj
						.toString().split("/").length - 1];
				load_data_info.append(imageName + "\n...\n");
				break;
			}
		}
	};

	/**
	 * 是否已连接网络
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or no active network; otherwise reports whether the
		// active network is available, whatever its type.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 是否已连接Wifi
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// True only when WiFi network info exists and is connected; false for a null context
			// or missing info.
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	private DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Each position gets a new full-size ImageView stretched with FIT_XY and given the push_up_in
	 * animation; getItem and getItemId both return the position itself, and getCount follows
	 * imageIds.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(LoadAllDataActivity.this);
			i.setImageResource(imageIds[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setAnimation(AnimationUtils.loadAnimation(LoadAllDataActivity.this,
					R.anim.push_up_in));
			i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			return i;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}
	};

	/**
	 * Returns false without calling super, so Activity's own onKeyDown handling is skipped for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session tracking started in onResume, using TAG as the page
		// name.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
	}

}
