/*
 * Runs each request to the restaurant server off the calling thread and hands the result back
 * through one shared Handler. Every public method follows the same path. checkHandler captures a
 * Handler, then a task on the shared cached pool builds an Api request object and blocks on
 * getSocketResponse. The task may write the result to preferences or a local table, then posts
 * listener.onResult to the Handler. The Handler is created by the first call that succeeds in
 * making one, so it belongs to that thread's looper, and all later results go to that thread.
 * Requests run concurrently, so callbacks arrive in completion order, not call order.
 */
package com.mirarex.emenu.socket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.model.Recommend;
import com.mirarex.emenu.provider.api.ApiCarteDb;
import com.mirarex.emenu.provider.api.ApiCartePropertyDb;
import com.mirarex.emenu.provider.api.ApiCarteSpecDb;
import com.mirarex.emenu.provider.api.ApiCarteTypeDb;
import com.mirarex.emenu.provider.api.ApiComboCarteDb;
import com.mirarex.emenu.provider.api.ApiComboGroupDb;
import com.mirarex.emenu.provider.api.ApiDynamicInfoDb;
import com.mirarex.emenu.provider.api.ApiMakeMethodDb;
import com.mirarex.emenu.provider.api.ApiMakeTasteDb;
import com.mirarex.emenu.provider.api.ApiTableInfoDb;
import com.mirarex.emenu.provider.api.ApiTableTypeDb;
import com.mirarex.emenu.socket.ImageDownloader.OnProgressUpdateListener;
import com.mirarex.emenu.socket.TCPPortScanner.ApiScanPortResponse;
import com.mirarex.emenu.socket.api.ApiAddComment;
import com.mirarex.emenu.socket.api.ApiAddComment.ApiAddCommentParams;
import com.mirarex.emenu.socket.api.ApiAddComment.ApiAddCommentResponse;
import com.mirarex.emenu.socket.api.ApiAddRecommend;
import com.mirarex.emenu.socket.api.ApiAddRecommend.ApiAddRecommendParams;
import com.mirarex.emenu.socket.api.ApiAddRecommend.ApiAddRecommendResponse;
import com.mirarex.emenu.socket.api.ApiCallServer;
import com.mirarex.emenu.socket.api.ApiCallServer.ApiCallServerParams;
import com.mirarex.emenu.socket.api.ApiCallServer.ApiCallServerResponse;
import com.mirarex.emenu.socket.api.ApiCarte;
import com.mirarex.emenu.socket.api.ApiCarte.ApiCarteResponse;
import com.mirarex.emenu.socket.api.ApiCarteImageUrl;
import com.mirarex.emenu.socket.api.ApiCarteImageUrl.ApiCarteImageUrlResponse;
import com.mirarex.emenu.socket.api.ApiCarteProperty;
import com.mirarex.emenu.socket.api.ApiCarteProperty.ApiCartePropertyResponse;
import com.mirarex.emenu.socket.api.ApiCarteSoldOut;
import com.mirarex.emenu.socket.api.ApiCarteSoldOut.ApiCarteSoldOutResponse;
import com.mirarex.emenu.socket.api.ApiCarteSpec;
import com.mirarex.emenu.socket.api.ApiCarteSpec.ApiCarteSpecResponse;
import com.mirarex.emenu.socket.api.ApiCarteType;
import com.mirarex.emenu.socket.api.ApiCarteType.ApiCarteTypeResponse;
import com.mirarex.emenu.socket.api.ApiCertificate;
import com.mirarex.emenu.socket.api.ApiCertificate.ApiCertificateParams;
import com.mirarex.emenu.socket.api.ApiCertificate.ApiCertificateResponse;
import com.mirarex.emenu.socket.api.ApiClerkLogin;
import com.mirarex.emenu.socket.api.ApiClerkLogin.ApiClerkLoginParams;
import com.mirarex.emenu.socket.api.ApiClerkLogin.ApiClerkLoginResponse;
import com.mirarex.emenu.socket.api.ApiComboCarte;
import com.mirarex.emenu.socket.api.ApiComboCarte.ApiComboCarteResponse;
import com.mirarex.emenu.socket.api.ApiComboGroup;
import com.mirarex.emenu.socket.api.ApiComboGroup.ApiComboGroupResponse;
import com.mirarex.emenu.socket.api.ApiDynamicInfo;
import com.mirarex.emenu.socket.api.ApiDynamicInfo.ApiDynamicInfoResponse;
import com.mirarex.emenu.socket.api.ApiGetComment;
import com.mirarex.emenu.socket.api.ApiGetComment.ApiGetCommentParams;
import com.mirarex.emenu.socket.api.ApiGetComment.ApiGetCommentResponse;
import com.mirarex.emenu.socket.api.ApiGetRecommend;
import com.mirarex.emenu.socket.api.ApiGetRecommend.ApiGetRecommendParams;
import com.mirarex.emenu.socket.api.ApiGetRecommend.ApiGetRecommendResponse;
import com.mirarex.emenu.socket.api.ApiMakeMethod;
import com.mirarex.emenu.socket.api.ApiMakeMethod.ApiMakeMethodResponse;
import com.mirarex.emenu.socket.api.ApiMakeTaste;
import com.mirarex.emenu.socket.api.ApiMakeTaste.ApiMakeTasteResponse;
import com.mirarex.emenu.socket.api.ApiOrder;
import com.mirarex.emenu.socket.api.ApiOrder.ApiOrderParams;
import com.mirarex.emenu.socket.api.ApiOrder.ApiOrderResponse;
import com.mirarex.emenu.socket.api.ApiRestaurant;
import com.mirarex.emenu.socket.api.ApiRestaurant.ApiRestaurantResponse;
import com.mirarex.emenu.socket.api.ApiTableInfo;
import com.mirarex.emenu.socket.api.ApiTableInfo.ApiTableInfoResponse;
import com.mirarex.emenu.socket.api.ApiTableType;
import com.mirarex.emenu.socket.api.ApiTableType.ApiTableTypeResponse;
import com.mirarex.emenu.socket.api.ApiVerifyIP;
import com.mirarex.emenu.socket.api.ApiVerifyIP.ApiVerifyIPResponse;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.utils.Utils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Static-only entry point: every public method takes a Context and a SocketResponseListener,
 * returns at once, and reports exactly once through listener.onResult.
 */
public class SocketRequestController {

	private static final String TAG = "SocketRequestController";

	/**
	 * A cached pool starts a new thread whenever no idle one is free, so a slow request never
	 * queues the others behind it. The pool places no upper bound on how many requests run at
	 * once.
	 */
	private static final ThreadPoolExecutor mThreadPoolExecutor = (ThreadPoolExecutor) Executors
			.newCachedThreadPool();
	/**
	 * Shared by every method and set only by checkHandler. It is package-private, so other classes
	 * in this package can reach it. Every result is posted here, so all listeners run on the
	 * thread that owns its looper.
	 */
	static Handler mHandler = null;

	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private SocketRequestController() {
	};

	/**
	 * Called at the start of each public method, on the caller's thread. The no-argument Handler
	 * constructor binds to the current thread's Looper and throws when that thread has none. The
	 * catch leaves the field null, so a later call from a looper thread can still create it. Once
	 * set, the field is never replaced.
	 */
	private static void checkHandler() {
		try {
			if (mHandler == null) {
				mHandler = new Handler();
			}
		} catch (Exception e) {
			mHandler = null;
		}
	}

	/**
	 * 扫描server ip地址 和端口
	 * 
	 * @param context
	 * @param listener
	 */
	public static void scanPort(final Context context,
			final SocketResponseListener<ApiScanPortResponse> listener) {
		// This has to happen on the calling thread, before the task is queued; a Handler created
		// inside the task would be built on a pool thread, which has no looper to bind to.
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The success marker text comes from string resources and is handed to the scanner
				// together with the fixed server port.
				String successFlag = context.getString(R.string.scan_port_succeed);
				TCPPortScanner tcpPortScanner = new TCPPortScanner(context, successFlag,
						Constant.WX_SERVER_PORT);
				// Blocks this pool thread until the scan returns, which is why the scan is not run
				// on the caller's thread.
				final ApiScanPortResponse response = tcpPortScanner.scanPort();
				// Only a successful scan overwrites the stored address. On failure, the earlier
				// wx_server_ip and wx_server_port stay, and these are the same two keys that
				// verifyIP saves and restores.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					PreferenceUtils.putString(context, "wx_server_ip", response.ip);
					PreferenceUtils.putInt(context, "wx_server_port", response.port);
				}

				// The preferences are written before this post, so the listener already sees the
				// new address when it runs.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Runs on the Handler's thread. The log line comes after the callback, so
						// if the listener throws, the line is not written.
						listener.onResult(response);
						Log.i(TAG, "response.ip = " + response.ip + ", response.port = "
								+ response.port);
					}
				});
			}
		});
	}

	/**
	 * 注册设备信息
	 * 
	 * @param context
	 * @param registerLoveDishID
	 * @param listener
	 */
	public static void certificate(final Context context, final String registerLoveDishID,
			final SocketResponseListener<ApiCertificateResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// registerLoveDishID is passed through unchanged. Nothing from the response is
				// stored locally; the listener receives it as it came back.
				ApiCertificateParams params = new ApiCertificateParams(registerLoveDishID);
				ApiCertificate apiCertificate = new ApiCertificate(context, params);
				final ApiCertificateResponse response = apiCertificate.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.state);
					}
				});
			}
		});
	}

	/**
	 * 获取餐厅信息
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getResturantInfo(final Context context,
			final SocketResponseListener<ApiRestaurantResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The request takes only the context, so any address it uses must come from what
				// it reads, not from this method.
				ApiRestaurant apiRestaurant = new ApiRestaurant(context);
				final ApiRestaurantResponse response = apiRestaurant.getSocketResponse();
				// The restaurant record is saved only when the server reports success. A failed
				// response leaves the saved copy untouched but is still delivered to the listener.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					PreferenceUtils.saveRestaurantInfo(context, response.restaurant);
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.restaurant);
					}
				});
			}
		});
	}

	/**
	 * 获取普通菜列表
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getCartes(final Context context,
			final SocketResponseListener<ApiCarteResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiCarte apiCarte = new ApiCarte(context);
				final ApiCarteResponse response = apiCarte.getSocketResponse();

				// Unlike getResturantInfo, retCode is not checked here. The list goes to
				// bulkInsert whatever the outcome.
				ApiCarteDb apiCarteDb = new ApiCarteDb(context);
				// The callback is posted only after this call returns, so a listener that reads
				// the carte table sees the fetched rows.
				apiCarteDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}


	/**
	 * 获取菜品属性信息
	 * @param context
	 * @param listener
	 */
	public static void getCarteProperties(final Context context,
			final SocketResponseListener<ApiCartePropertyResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiCarteProperty apiCarteProperty = new ApiCarteProperty(context);
				final ApiCartePropertyResponse response = apiCarteProperty.getSocketResponse();

				// Property rows are written before the listener is told, in the same order as
				// getCartes.
				ApiCartePropertyDb apiCartePropertyDb = new ApiCartePropertyDb(context);
				apiCartePropertyDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取菜品规格信息
	 * @param context
	 * @param listener
	 */
	public static void getCarteSpecs(final Context context,
			final SocketResponseListener<ApiCarteSpecResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiCarteSpec apiCarteSpec = new ApiCarteSpec(context);
				final ApiCarteSpecResponse response = apiCarteSpec.getSocketResponse();

				// Spec rows land in the same table that getSoldOutCartes later marks, so specs
				// need to be fetched before sold-out updates have rows to change.
				ApiCarteSpecDb apiCarteSpecDb = new ApiCarteSpecDb(context);
				apiCarteSpecDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取菜品类型信息
	 * @param context
	 * @param listener
	 */
	public static void getCarteTypes(final Context context,
			final SocketResponseListener<ApiCarteTypeResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiCarteType apiCarteType = new ApiCarteType(context);
				final ApiCarteTypeResponse response = apiCarteType.getSocketResponse();

				// Type rows are stored with no retCode check, like the other list fetches.
				ApiCarteTypeDb apiCarteTypeDb = new ApiCarteTypeDb(context);
				apiCarteTypeDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取桌台
	 * @param context
	 * @param listener
	 */
	public static void getTableInfos(final Context context,
			final SocketResponseListener<ApiTableInfoResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiTableInfo apiTableInfo = new ApiTableInfo(context);
				final ApiTableInfoResponse response = apiTableInfo.getSocketResponse();

				// Table rows are inserted on this pool thread before the result reaches the
				// listener.
				ApiTableInfoDb apiTableInfoDb = new ApiTableInfoDb(context);
				apiTableInfoDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取桌台类别
	 * @param context
	 * @param listener
	 */
	public static void getTableTypes(final Context context,
			final SocketResponseListener<ApiTableTypeResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiTableType apiTableType = new ApiTableType(context);
				final ApiTableTypeResponse response = apiTableType.getSocketResponse();

				// Table type rows follow the same insert-then-post order.
				ApiTableTypeDb apiTableTypeDb = new ApiTableTypeDb(context);
				apiTableTypeDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取做法列表
	 * @param context
	 * @param listener
	 */
	public static void getMakeMethods(final Context context,
			final SocketResponseListener<ApiMakeMethodResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiMakeMethod apiMakeMethod = new ApiMakeMethod(context);
				final ApiMakeMethodResponse response = apiMakeMethod.getSocketResponse();

				// Cooking method rows are inserted here; a failed response's list goes to
				// bulkInsert as well.
				ApiMakeMethodDb apiMakeMethodDb = new ApiMakeMethodDb(context);
				apiMakeMethodDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取口味列表
	 * @param context
	 * @param listener
	 */
	public static void getMakeTastes(final Context context,
			final SocketResponseListener<ApiMakeTasteResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiMakeTaste apiMakeTaste = new ApiMakeTaste(context);
				final ApiMakeTasteResponse response = apiMakeTaste.getSocketResponse();

				// Taste rows are inserted before the callback.
				ApiMakeTasteDb apiMakeTasteDb = new ApiMakeTasteDb(context);
				apiMakeTasteDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取套菜关联的菜品
	 * @param context
	 * @param listener
	 */
	public static void getComboCartes(final Context context,
			final SocketResponseListener<ApiComboCarteResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiComboCarte apiComboCarte = new ApiComboCarte(context);
				final ApiComboCarteResponse response = apiComboCarte.getSocketResponse();

				// Combo-to-carte links are stored before the listener runs.
				ApiComboCarteDb apiComboCarteDb = new ApiComboCarteDb(context);
				apiComboCarteDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取套菜分组
	 * @param context
	 * @param listener
	 */
	public static void getComboGroups(final Context context,
			final SocketResponseListener<ApiComboGroupResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiComboGroup apiComboGroup = new ApiComboGroup(context);
				final ApiComboGroupResponse response = apiComboGroup.getSocketResponse();
				// Combo group rows are inserted immediately after the response is read.
				ApiComboGroupDb apiComboGroupDb = new ApiComboGroupDb(context);
				apiComboGroupDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取动态配置信息
	 * @param context
	 * @param listener
	 */
	public static void getDynamicInfos(final Context context,
			final SocketResponseListener<ApiDynamicInfoResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiDynamicInfo apiDynamicInfo = new ApiDynamicInfo(context);
				final ApiDynamicInfoResponse response = apiDynamicInfo.getSocketResponse();
				// Dynamic settings are stored before the listener is told, so the listener can
				// read them from the table.
				ApiDynamicInfoDb apiDynamicInfoDb = new ApiDynamicInfoDb(context);
				apiDynamicInfoDb.bulkInsert(response.list);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 获取菜品图片路径并下载图片
	 * @param context
	 * @param listener
	 * @param updateListener
	 */
	public static void getCarteImages(final Context context,
			final SocketResponseListener<ApiCarteImageUrlResponse> listener,
			final OnProgressUpdateListener updateListener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiCarteImageUrl apiCarteImage = new ApiCarteImageUrl(context);
				final ApiCarteImageUrlResponse response = apiCarteImage.getSocketResponse();
				// The download runs on this same pool thread, so onResult fires only after
				// downloadFiles returns. Progress in between goes to updateListener, on whatever
				// thread ImageDownloader calls it from.
				ImageDownloader.downloadFiles(context, response.imageUrls, updateListener);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.imageUrls);
					}
				});
			}
		});
	}

	/**
	 * 获取售罄菜品并更新售罄状态
	 * @param context
	 * @param listener
	 */
	public static void getSoldOutCartes(final Context context,
			final SocketResponseListener<ApiCarteSoldOutResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiCarteSoldOut apiCarteSoldOut = new ApiCarteSoldOut(context);
				final ApiCarteSoldOutResponse response = apiCarteSoldOut.getSocketResponse();

				ApiCarteSpecDb apiCarteSpecDb = new ApiCarteSpecDb(context);
				// Sold-out codes update the spec table, not the carte table. As with the list
				// fetches, retCode is not checked first.
				apiCarteSpecDb.updateSoldOutState(response.csCodes);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.csCodes);
					}
				});
			}
		});
	}

	/**
	 * 呼叫服务员
	 * 
	 * @param context
	 * @param tableCode
	 * @param message
	 * @param listener
	 */
	public static void callServer(final Context context, final String tableCode,
			final String message, final SocketResponseListener<ApiCallServerResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// tableCode and message go into the request as given, and no local state changes.
				ApiCallServerParams params = new ApiCallServerParams(tableCode, message);
				ApiCallServer apiCallServer = new ApiCallServer(context, params);
				final ApiCallServerResponse response = apiCallServer.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.state);
					}
				});
			}
		});
	}

	/**
	 * 下单
	 * 
	 * @param context
	 * @param listener
	 */
	public static void order(final Context context, final String timestamp, final String userId,
			final int personNum, final int wait, final String tableCode, final String tableName,
			final String tableRemark, final List<Order> orders,
			final SocketResponseListener<ApiOrderResponse> listener) {
		// orders is read later on the pool thread, so the caller should not change the list after
		// this call returns.
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The device's MAC address and the pad platform constant are added here, on the
				// worker thread. The other values are passed through exactly as the caller gave
				// them.
				ApiOrderParams orderParams = new ApiOrderParams(Utils.getMacAddress(context), timestamp,
						Constant.APP_PLATFORM_PAD, userId, personNum, wait, tableCode, tableName, tableRemark, orders);
				ApiOrder apiOrder = new ApiOrder(context, orderParams);
				final ApiOrderResponse response = apiOrder.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.state);
					}
				});
			}
		});

	}

	/**
	 * 添加招牌菜
	 * @param context
	 * @param listener
	 */
	public static void addRecommend(final Context context, final int c_id, final int cs_id,
			final double cs_price, final String c_name, final String comment,
			final SocketResponseListener<ApiAddRecommendResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The five values go into the params unchanged. latest_recommend_id is not updated
				// here, so getRecommends tracks only the ids it fetches itself.
				ApiAddRecommendParams params = new ApiAddRecommendParams(c_id, cs_id,
						cs_price, c_name, comment);
				ApiAddRecommend apiAddRecommend = new ApiAddRecommend(context, params);
				final ApiAddRecommendResponse response = apiAddRecommend.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.recommend);
					}
				});
			}
		});
	}

	/**
	 * 获取招牌菜，并记录最新的招牌菜id
	 * @param context
	 * @param checkState
	 * @param listener
	 */
	public static void getRecommends(final Context context, final boolean checkState,
			final SocketResponseListener<ApiGetRecommendResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				/**
				 * 获取最新的招牌菜id
				 */
				int id = -1;
				// With checkState false, the request always carries -1. With it true, it carries
				// the id saved by the last successful fetch, or -1 if none was saved.
				if (checkState) {
					id = PreferenceUtils.getInt(context, "latest_recommend_id", -1);
				}
				ApiGetRecommendParams params = new ApiGetRecommendParams(id);
				ApiGetRecommend apiGetRecommend = new ApiGetRecommend(context, params);
				final ApiGetRecommendResponse response = apiGetRecommend.getSocketResponse();

				/**
				 * 存储最新的招牌菜id
				 */
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					List<Recommend> recommends = response.list;
					// Only the first element's id is saved. For example, stored id 12 is sent; a
					// reply listing 15 then 14 stores 15, so the next checked call sends 15. An
					// empty list leaves 12 in place.
					if (recommends.size() > 0) {
						Recommend recommend = recommends.get(0);
						PreferenceUtils.putInt(context, "latest_recommend_id",
								recommend.id);
					}
				}

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 添加留言
	 * 
	 * @param context
	 * @param c_id
	 * @param cc_content
	 * @param listener
	 */
	public static void addComment(final Context context, final int c_id, final String cc_content,
			final SocketResponseListener<ApiAddCommentResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ApiAddCommentParams params = new ApiAddCommentParams(c_id, cc_content);
				ApiAddComment apiAddComment = new ApiAddComment(context, params);
				final ApiAddCommentResponse response = apiAddComment.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.state);
					}
				});
			}
		});
	}

	/**
	 * 获取留言信息
	 * 
	 * @param context
	 * @param c_id
	 * @param cc_id
	 * @param count
	 * @param listener
	 */
	public static void getComments(final Context context, final int c_id, final int cc_id,
			final int count, final SocketResponseListener<ApiGetCommentResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// c_id, cc_id and count are passed to the request unchanged. Nothing is cached, so
				// each call goes to the server.
				ApiGetCommentParams params = new ApiGetCommentParams(c_id, cc_id, count);
				ApiGetComment apiGetComment = new ApiGetComment(context, params);
				final ApiGetCommentResponse response = apiGetComment.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.list);
					}
				});
			}
		});
	}

	/**
	 * 用于校验ip地址，如果校验成功，表示ip地址有效且连接的是本服务端
	 * @param context
	 * @param ipAddress
	 * @param port
	 * @param listener
	 */
	public static void verifyIP(final Context context, final String ipAddress, final int port,
			final SocketResponseListener<ApiVerifyIPResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				//缓存原数据，如果服务端返回校验不通过，则恢复原ip地址和端口
				String initIpAddress = PreferenceUtils
						.getString(context, "wx_server_ip", "");
				// These defaults are what get written back on failure when nothing was stored
				// before. A rejected candidate is then replaced by an empty string and 0, not left
				// in place.
				int initPort = PreferenceUtils.getInt(context, "wx_server_port", 0);

				// Only an address that passes the format check is stored. If it fails, nothing is
				// sent and the response reports state 0.
				if (Utils.verifyIP(ipAddress)) {
					PreferenceUtils.putString(context, "wx_server_ip", ipAddress);
					PreferenceUtils.putInt(context, "wx_server_port", port);
				}
				// ApiVerifyIP receives only the context, not ipAddress or port. By the time it is
				// built and sent, the candidate has already been written to the two preference
				// keys above.
				ApiVerifyIP apiVerifyIP = new ApiVerifyIP(context);
				// The format check is evaluated a second time here. If it fails, no request is
				// sent at all, and the plain response object goes to the listener.
				final ApiVerifyIPResponse response = Utils.verifyIP(ipAddress) ? apiVerifyIP.getSocketResponse()
						: new ApiVerifyIPResponse();
				// Restored unless the server answered (retCode 0) with state 1, so a failed request
				// leaves the earlier address stored.
				if (response.getRetCode() != Constant.RET_CODE_RESULT_SUCCESS || response.state != 1) {
					// For example, stored port 8000 and a candidate port 9000 that passes the
					// format check: if the server replies with state 0, 8000 and the earlier
					// address are written back, and the listener sees state 0.
					PreferenceUtils.putString(context, "wx_server_ip", initIpAddress);
					PreferenceUtils.putInt(context, "wx_server_port", initPort);
				}

				// Preference changes, whether kept or restored, are complete before the listener
				// runs, so it can read the final address at once.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.state);
					}
				});
			}
		});
	}

	/**
	 * 服务员登录
	 * 
	 * @param context
	 * @param id
	 * @param psw
	 * @param listener
	 */
	public static void clerkLogin(final Context context, final String id, final String psw,
			final SocketResponseListener<ApiClerkLoginResponse> listener) {
		checkHandler();
		mThreadPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// id and psw go into the request params as given, and the response is handed over
				// without storing anything.
				ApiClerkLoginParams params = new ApiClerkLoginParams(id, psw);
				ApiClerkLogin apiClerkLogin = new ApiClerkLogin(context, params);
				final ApiClerkLoginResponse response = apiClerkLogin.getSocketResponse();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onResult(response);
						Log.i(TAG, "" + response.state);
					}
				});
			}
		});
	}

}
