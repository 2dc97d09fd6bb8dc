/*
 * Runs the device settings screen by swapping several layouts inside this one activity instead of
 * starting new ones, and gates every page on the persisted "is_login" flag. Login sends a
 * clerkLogin socket request and stores the credentials in preferences; the server page sends a
 * verifyIP request and then logs the user out. Data update is a chain of socket requests in which
 * each success callback starts the next one, ending with an image download whose per-image
 * progress goes through the handler. Any failure lands in errorDeal, whose retry restarts the
 * chain from the first request. View fields are re-bound after every setContentView, so they
 * always refer to the current layout only.
 */
package com.mirarex.emenu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.socket.ImageDownloader;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiCarte;
import com.mirarex.emenu.socket.api.ApiCarteImageUrl;
import com.mirarex.emenu.socket.api.ApiCarteProperty;
import com.mirarex.emenu.socket.api.ApiCarteSpec;
import com.mirarex.emenu.socket.api.ApiCarteType;
import com.mirarex.emenu.socket.api.ApiClerkLogin;
import com.mirarex.emenu.socket.api.ApiComboCarte;
import com.mirarex.emenu.socket.api.ApiComboGroup;
import com.mirarex.emenu.socket.api.ApiDynamicInfo;
import com.mirarex.emenu.socket.api.ApiMakeMethod;
import com.mirarex.emenu.socket.api.ApiMakeTaste;
import com.mirarex.emenu.socket.api.ApiRestaurant;
import com.mirarex.emenu.socket.api.ApiTableInfo;
import com.mirarex.emenu.socket.api.ApiTableType;
import com.mirarex.emenu.socket.api.ApiVerifyIP;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.view.Switch;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Alias for this, used inside anonymous listeners, where this would mean the listener rather
	 * than the activity.
	 */
	private SettingActivity context = this;
	public static final String TAG = "SettingActivity";
	/**关闭按钮 */
	private ImageButton close;
	/**设备登录状态 */
	private TextView isLogin;
	/**更新版本图标 */
	private TextView ivVersion;
	
	/**
	 * Bound only by initLogin, so they stay null until a login layout has been set and initLogin
	 * has run; the login_btn branch of onClick relies on that order.
	 */
	private EditText waiterNumEdit;
	private EditText waiterPasswordEdit;
	private Button loginBtn;

	public static final int SETTING_LOGIN_REQUEST_CODE = 3;
	
	/**
	 * Shared by both switches, so it holds the last value toggled on either of them; the
	 * preference writes, not this field, carry the lasting state.
	 */
	private boolean openOrCloseState = false;
	/**已保存的服务器Ip地址  */
	private TextView localIp;
	
	/**
	 * Bound only by connectServer; the save_ip_set branch of onClick reads it, which is safe
	 * because that button is wired in the same method.
	 */
	private Switch openOrClose;
	private Switch waiterPowerClose;
	/**注销按钮 */
	private Button logout;
	/**手动输入Ip地址 */
	private EditText inputIp;
	/**保存Ip地址设置 */
	private Button saveIpSet;
	/**服务器Ip提示文本 */
	private TextView mIp;
	/**从外部跳入设置界面时的调用方类型标记  */
	private String ct;
	
	/**
	 * Order singleton, cleared when the user confirms a data reset.
	 */
	private OrderManager mOrderManager;
	/**数据加载对话框 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login layout is set first, so the initLogin call on the not-logged-in path below
		// finds its views without another setContentView.
		super.setContentView(R.layout.activity_waiter_login);
		Intent intent = getIntent();
		String login = intent.getStringExtra("login");
		ct = intent.getStringExtra("ct");
		mOrderManager = OrderManager.getInstance();
		// A "login" extra opens the login or logout page directly; getLoginState reads the same
		// extra again to decide where to go after a successful login.
		if("login".equals(login)){
			waiterLogin(null);
		}else{
			if(isLoginState()){
				setContentView(R.layout.activity_setting);
				findView();
				initView();
				initData();
			}else{
				initLogin();
			}
		}
	}

	/**
	 * Must run after each setContentView, because every earlier reference belongs to the replaced
	 * layout; mIp is null-checked since findViewById returns null when the id is missing from the
	 * current layout.
	 */
	public void findView() {
		close =  (ImageButton) super.findViewById(R.id.close);
		isLogin = (TextView) super.findViewById(R.id.is_login);
		ivVersion = (TextView) super.findViewById(R.id.version_update_img);
		mIp = (TextView) super.findViewById(R.id.ip);
		if(mIp != null){
			Utils.colseInputMethod(context, mIp);
		}
	}
	public void initView() {
		close.setOnClickListener(this);
	}
	/**
	 * Reached from backSet after logout as well, which is why the login state is read again
	 * instead of assumed true.
	 */
	public void initData() {
		if(isLoginState()){
			isLogin.setText(R.string.has_landed);
		}else{
			isLogin.setText(R.string.no_landing);
		}
		waiterPowerClose = (Switch) super.findViewById(R.id.waiter_power_open_or_close);
		boolean isWaiterPowerOpen = PreferenceUtils.getBoolean(context, "is_open_waiter_power", false);
		if(isWaiterPowerOpen){
			waiterPowerClose.setChecked(true);
		}else{
			waiterPowerClose.setChecked(false);
		}
		// The listener is attached only after setChecked, so restoring the saved state does not
		// fire onCheckedChanged and rewrite the preference.
		waiterPowerClose.setOnCheckedChangeListener(this);
		mIp.setText(PreferenceUtils.getString(context, "wx_server_ip", "")+"");
		// Starts a silent update check whose result only toggles the ivVersion indicator.
		checkUpdate();
	}

	@Override
	public void onClick(View v) {
		// Only views registered with this listener arrive here: the cs layout, close, login_btn
		// and save_ip_set.
		switch (v.getId()) {
		case R.id.cs:
			hiddenSoft(v);
			break;
		case R.id.close:
			finish();
			break;
		case R.id.login_btn:
			// The check is on raw length without trimming, so a number made only of spaces, for
			// example "  ", passes and is sent to the server.
			if (waiterNumEdit.getText().toString().length() <= 0) {
				toast(R.string.user_no_empty);
			}else if (waiterPasswordEdit.getText().toString().length() <= 0) {
				toast(R.string.password_no_empty);
			}else{
				getLoginState(waiterNumEdit.getText().toString(), waiterPasswordEdit.getText().toString());
			}
			break;
		case R.id.save_ip_set:
			Log.i(TAG,""+openOrCloseState);
			// The switch state is persisted before the IP is validated, so it is saved even when
			// the address is then rejected.
			PreferenceUtils.putBoolean(context, "is_conn_server", openOrClose.isChecked());
			saveIpFinished();
			break;
		default:
			break;
		}
	}
	/** 
	* @功能描述 : 完成保存ip后的验证服务器Ip地址的一系列操作
	*
	*/
	private void saveIpFinished() {
		String ipAddress = inputIp.getText().toString();
		// Utils.verifyIP alone decides the illegal-address toast; the empty-address toast can
		// appear only for a string that verifyIP accepted.
		if(Utils.verifyIP(ipAddress)){
			if(ipAddress == null || ipAddress.equals("")){
				Toast.makeText(context, R.string.ip_address_no_empty, Toast.LENGTH_SHORT).show();
			}else{
				verifyIp(ipAddress);
			}
		}else{
			Toast.makeText(context, R.string.ip_address_illegal, Toast.LENGTH_SHORT).show();
		}
	}
	/** 
	* @功能描述 : 向服务器发起验证Ip地址的请求，服务返回 state 为 1 表示成功。
	*
	*/
	private void verifyIp(String ipAddress) {
		// The loading dialog is dismissed at the end of the callback on every outcome, whether
		// success or either failure toast.
		showCustomDialog(R.string.loading); 
		SocketRequestController.verifyIP(context, ipAddress, Constant.WX_SERVER_PORT,  new SocketResponseListener<ApiVerifyIP.ApiVerifyIPResponse>() {

			public void onResult(ApiVerifyIP.ApiVerifyIPResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					if(response.state == 1){
						// On success, backSet shows the settings home and logout then clears the
						// credentials and calls backSet again, so the user returns to the home
						// page marked as not logged in.
						backSet(null);
						logout(null);
					}else{
						toast(R.string.CONNECT_SERVER_FAILED);
					}
				} else{
					toast(R.string.CONNECT_SERVER_FAILED);
				}
				dismissCustomDialog();
			}

		});
	}

	public void closeSet(View v) {
		finish();
	}
	public void backSet(View v) {
		setContentView(R.layout.activity_setting);
		findView();
		initView();
		initData();
	}
	public void onDestorys(View v) {
		finish();
	}
	/**
	 * 判断用户登录状态
	 */
	private boolean isLoginState() {
		// The single login gate for every page; getLoginState sets it and logout clears it.
		return PreferenceUtils.getBoolean(context, "is_login", false);
	}
	public void waiterLogin(View v) {
		if(isLoginState()){
			// The logout button label ends with the stored waiter number, and "0" appears when
			// none was saved.
			setContentView(R.layout.activity_waiter_logout); 
		    logout = (Button) super.findViewById(R.id.logout);
		    logout.setText("注销：服务员账号" + PreferenceUtils.getString(context, "waiter_num", "0"));
		  
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
	}
	public void padPosition(View v) {
		if(isLoginState()){
			Intent intent = new Intent(this,IsBindTableActivity.class);
			startActivity(intent);
			// Finishing after the start means going back from IsBindTableActivity does not return
			// to this screen.
			finish();
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
	}
 
	public void connectServer(View v) {
		if(isLoginState()){
			setContentView(R.layout.activity_connect_server);
			openOrClose = (Switch) super.findViewById(R.id.open_or_close);
			inputIp = (EditText) super.findViewById(R.id.input_ip);
			saveIpSet = (Button) super.findViewById(R.id.save_ip_set);
			localIp = (TextView) super.findViewById(R.id.local_ip);
			boolean isConnServer = PreferenceUtils.getBoolean(context, "is_conn_server", false);
			if(isConnServer){
				openOrClose.setChecked(true);
			}else{
				openOrClose.setChecked(false);
			}
			// Shows the saved server IP, or the given default text when none has been stored.
			localIp.setText(PreferenceUtils.getString(context, "wx_server_ip", "192.168.x.x"));
			// As in initData, the listener is added after setChecked so that restoring the state
			// writes nothing.
			openOrClose.setOnCheckedChangeListener(this);
			saveIpSet.setOnClickListener(this);
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
	}
	
	public void weiterPublic(View v) {
		if(isLoginState()){
			setContentView(R.layout.activity_power);
			waiterPowerClose = (Switch) super.findViewById(R.id.waiter_power_open_or_close);
			boolean isWaiterPowerOpen = PreferenceUtils.getBoolean(context, "is_open_waiter_power", false);
			if(isWaiterPowerOpen){
				waiterPowerClose.setChecked(true);
			}else{
				waiterPowerClose.setChecked(false);
			}
			waiterPowerClose.setOnCheckedChangeListener(this);
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Both switches copy isChecked into openOrCloseState and then into their own preference
		// key, so each toggle is persisted immediately without a save button.
		switch (buttonView.getId()) {
		case R.id.waiter_power_open_or_close:
			if(isLoginState()){
				if(isChecked){
					openOrCloseState = true;
				}else{
					openOrCloseState = false;
				}
				PreferenceUtils.putBoolean(context, "is_open_waiter_power", openOrCloseState);
			}else{
				// If the login was cleared while this page was open, the toggle is not saved and
				// the login form replaces the page.
				setContentView(R.layout.activity_waiter_login);
				initLogin();
			}
			break;
		case R.id.open_or_close:
			if(isChecked){
				openOrCloseState = true;
			}else{
				openOrCloseState = false;
			}
			PreferenceUtils.putBoolean(context, "is_conn_server", openOrCloseState);
			break;
		default:
			break;
		}
	}

	public void recoveryInit(View v) {
		if(isLoginState()){
			dialogCommit();
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
	}
	/**
	 * Binds to whatever layout is current, so the caller must have set activity_waiter_login
	 * first; it also opens the soft keyboard on the waiter number field.
	 */
	private void initLogin(){
		RelativeLayout cs = (RelativeLayout) super.findViewById(R.id.cs);
		cs.setOnClickListener(this);
		waiterNumEdit = (EditText) super.findViewById(R.id.waiter_num_edit);
		waiterPasswordEdit = (EditText) super.findViewById(R.id.waiter_password_edit);
		loginBtn = (Button) super.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		Utils.openInputMethod(context, waiterNumEdit);
	}
	/**
     * 输入账号和密码之后，确定返回登录状态
     * @param userName
     * @param password
     */
	private void getLoginState(final String userName, final String password) {
		// The dialog shown here is dismissed at the end of onResult on every branch.
		showCustomDialog(R.string.loading); 
		SocketRequestController.clerkLogin(context, userName, password, new SocketResponseListener<ApiClerkLogin.ApiClerkLoginResponse>() {

			public void onResult(ApiClerkLogin.ApiClerkLoginResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					if(response.state == 1){
						// All three values are persisted together; logout clears the same three
						// keys.
						PreferenceUtils.putBoolean(context, "is_login", true);
						PreferenceUtils.putString(context, "waiter_num", userName);
						PreferenceUtils.putString(context, "waiter_password", password);
						// The launch extra decides the exit path: a "weigh" caller simply closes
						// this screen, any other login launch closes it and opens TableNumActivity
						// with table=order, and a normal settings visit returns to the settings
						// home.
						String login = getIntent().getStringExtra("login");
						if("login".equals(login)){
							if(TextUtils.equals("weigh", ct)){
								finish();
							}else{
								finish();
								Intent intent = new Intent(context, TableNumActivity.class);
								intent.putExtra("table", "order");
								context.startActivityForResult(intent, TableNumActivity.TABLE_CHOOSE_REQUEST_CODE);
							}
						}else {
							backSet(null);
						}
					}else{
						toast(R.string.user_psw_error);
					}
				} else{
					// When the request itself fails, the server's retInfo text is shown instead of
					// the fixed wrong-password message.
					toast(response.getRetInfo());
				}
				dismissCustomDialog();
			}

		});
	}
	/**
     * 注销操作
     */
	public void logout(View v) {
		// Clears the flag and the credentials, then rebuilds the settings home, where initData now
		// shows the not-logged-in text.
		PreferenceUtils.putBoolean(context, "is_login", false);
		PreferenceUtils.putString(context, "waiter_num", "");
		PreferenceUtils.putString(context, "waiter_password", "");
		backSet(null); 
	}
	
	/**初始化二次确认提示  */
	private void dialogCommit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认初始化数据吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The activity finishes first, then table data, the order manager and
						// preferences are cleared, and InitPageActivity starts with
						// NEW_TASK|CLEAR_TASK so the whole existing back stack is discarded.
						dialog.dismiss();
						context.finish();
						PreferenceUtils.delTable(context);
						mOrderManager.clear();
						PreferenceUtils.clear(context);
						Intent intent = new Intent(context,InitPageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	public void dateUpdate(View v) {
		if(isLoginState()){
			// The progress dialog is non-cancelable and stays up until showDialog or errorDeal
			// closes it at the end of the request chain.
			showProcessDia(true);
			getResturantInfo();
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
	}
	
	/*
	 * 检查新版本
	 */
	public void checkUpdate(View v){
	
		// A forced update with an auto popup runs only when the silent check has already made the
		// indicator visible; otherwise a tap does nothing.
		if(isLoginState()){
			Log.e(TAG, "versionImg-->"+ivVersion.getVisibility());
			if (ivVersion.getVisibility() == View.VISIBLE) {
				UmengUpdateAgent.setUpdateAutoPopup(true); 
				UmengUpdateAgent.forceUpdate(context);  
			}
		}else{
			setContentView(R.layout.activity_waiter_login);
			initLogin();
		}
	}
	/*
	 * 				检查服务器更新
	 */
	private void checkUpdate(){
		// Auto popup is off so this check stays silent and only changes the indicator; statuses
		// other than 0, 1 and 3 leave its visibility unchanged.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					ivVersion.setVisibility(View.VISIBLE);
					break;
				case 1: // has no update
					ivVersion.setVisibility(View.INVISIBLE);
					break;
				case 3: // time out
					ivVersion.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
		Log.e(TAG, "checkUpdate--"+ivVersion.getVisibility());
		UmengUpdateAgent.update(context);
	}
	
	/**
	 * Closes both the loading dialog and mDialog, then shows the server text; with a null retInfo,
	 * "" + errorInfo produces the text "null".
	 */
	public void errorDeal(String errorInfo){
		dismissCustomDialog();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		Toast.makeText(context, ""+errorInfo, Toast.LENGTH_LONG).show();
		errorDialog();
	}
	
	/**二次确认提示之 重试 操作  */
	private void errorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否重试？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The retry restarts the whole chain from the restaurant request, not from
						// the step that failed.
						showProcessDia(true);
						getResturantInfo(); 
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**数据更新进度对话框  */
	private void showProcessDia(boolean istrue) {
		// Each call builds a new mDialog and drops the reference to any previous one, so only the
		// newest dialog can be dismissed later.
		mDialog = new Dialog(context, R.style.CustomLoadingDialog);
		mDialog.setContentView(R.layout.custom_loading_dialog);
		mDialog.setCancelable(false);
		((TextView) mDialog.findViewById(R.id.message)).setText("数据正在更新");
		mDialog.show();
	}
	
	/** 
	* @功能描述 : 数据更新成功提示
	*
	*/
	public void showDialog(){
		// Reached only at the end of the chain, after showProcessDia has created mDialog, which is
		// why mDialog is used here without a null check.
		dismissCustomDialog();
		mDialog.dismiss();
		mDialog = new Dialog(context,R.style.CustomLoadingDialog);
		mDialog.setContentView(R.layout.custom_loading_dialog);
		mDialog.findViewById(R.id.progressbar).setVisibility(View.GONE);
		((TextView)mDialog.findViewById(R.id.message)).setText("数据更新成功");
		mDialog.show();
		mDialog.dismiss();
		Utils.toast(context, "数据更新成功");
	}
	/** 
	* @功能描述 : 饭店数据获取
	*
	*/ 
	public void getResturantInfo() { 
		// Chain order: restaurant, cartes, properties, specs, types, make methods, tastes, combo
		// cartes, combo groups, table info, table types, dynamic info, images. Each step starts
		// the next only on success, and any failure goes to errorDeal.
		SocketRequestController.getResturantInfo(context, new SocketResponseListener<ApiRestaurant.ApiRestaurantResponse>() {

			public void onResult(ApiRestaurant.ApiRestaurantResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS && response.restaurant != null) {
					Log.e(TAG, "getResturantInfo.........");
					getCarte();
				}else{
					errorDeal(response.getRetInfo());
				}
			}

		});
	}
	
	/** 
	* @功能描述 : 获取菜品数据请求
	*
	*/
	public void getCarte() {
		SocketRequestController.getCartes(context, new SocketResponseListener<ApiCarte.ApiCarteResponse>() {

			public void onResult(ApiCarte.ApiCarteResponse response) {
				// A successful response with an empty carte list counts as a failure; for example,
				// size 0 leads to errorDeal with the server's retInfo.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS && response.list != null && response.list.size() > 0) {
					Log.e(TAG, "getCarte.........");
					getCarteProperty();
				}else{
					errorDeal(response.getRetInfo());
				}
			}

		});
	}
	
	/** 
	* @功能描述 : 点菜协议 点菜属性协议
	*
	*/
	public void getCarteProperty() {
		SocketRequestController.getCarteProperties(context, new SocketResponseListener<ApiCarteProperty.ApiCartePropertyResponse>() {

			public void onResult(ApiCarteProperty.ApiCartePropertyResponse response) {
				// Unlike the carte step, an empty property list is accepted here; only a null list
				// fails.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS && response.list != null) {
					Log.e(TAG, "getCarteProperty.........");
					getCarteSpec();
				}else{
					errorDeal(response.getRetInfo());
				}
			}
		});
	}
	
	/** 
	* @功能描述 : 点菜协议 规格协议
	*
	*/
	public void getCarteSpec(){
		SocketRequestController.getCarteSpecs(context, new SocketResponseListener<ApiCarteSpec.ApiCarteSpecResponse>() {

			public void onResult(ApiCarteSpec.ApiCarteSpecResponse response) {
				// Specs, like cartes and types, must contain at least one entry.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS && response.list != null && response.list.size() > 0) {
					Log.e(TAG, "getCarteSpec.........");
						getCarteType();
				}else{
					errorDeal(response.getRetInfo());
				}
			}

		});
	}
	
	/** 
	* @功能描述 : 获取点菜类型
	*
	*/
	public void getCarteType(){
		SocketRequestController.getCarteTypes(context, new SocketResponseListener<ApiCarteType.ApiCarteTypeResponse>() {

			public void onResult(ApiCarteType.ApiCarteTypeResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS && response.list != null && response.list.size() > 0) {
					Log.e(TAG, "getCarteType.........");
						getMakeMethod();
				}else{
					errorDeal(response.getRetInfo());
				}
			}

		});
	}
	
	/** 
	* @功能描述 : 获取菜品制作方法
	*
	*/
	public void getMakeMethod(){
		SocketRequestController.getMakeMethods(context, new SocketResponseListener<ApiMakeMethod.ApiMakeMethodResponse>() {

			public void onResult(ApiMakeMethod.ApiMakeMethodResponse response) {
				// Only the return code is checked here; the list content is not inspected.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getMakeMethod.........");
					getMakeTaste();
				}else{
					errorDeal(response.getRetInfo());
				}
			}

		});
	}
	
	/** 
	* @功能描述 : 获取菜品口味
	*
	*/
	public void getMakeTaste(){
		SocketRequestController.getMakeTastes(context, new SocketResponseListener<ApiMakeTaste.ApiMakeTasteResponse>() {

			public void onResult(ApiMakeTaste.ApiMakeTasteResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getMakeTaste.........");
					getComboCartes();
				}else{
					errorDeal(response.getRetInfo());
				}
			}

		});
	}
	
	/** 
	* @功能描述 : 获取套餐数据
	*
	*/
	public void getComboCartes(){
		SocketRequestController.getComboCartes(context, new SocketResponseListener<ApiComboCarte.ApiComboCarteResponse>() {

			public void onResult(ApiComboCarte.ApiComboCarteResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getComboCartes.........");
					// A success code with a null list falls through to errorDeal, and so does a
					// failure code, because both reach the same line after the if.
					if (response.list != null) {
						getComboGroups();
						return;
					}
				}
				errorDeal(response.getRetInfo());
			}

		});
	}
	
	/** 
	* @功能描述 : 获取套餐分类数据
	*
	*/
	public void getComboGroups(){
		SocketRequestController.getComboGroups(context, new SocketResponseListener<ApiComboGroup.ApiComboGroupResponse>() {

			public void onResult(ApiComboGroup.ApiComboGroupResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getComboGroups.........");
					if(response.list != null){
						getTableInfo();
						return;
					}
				}
				errorDeal(response.getRetInfo());
			}

		});
	}
	
	/** 
	* @功能描述 : 点菜桌数据参数获取
	*
	*/
	public void getTableInfo(){
		SocketRequestController.getTableInfos(context, new SocketResponseListener<ApiTableInfo.ApiTableInfoResponse>() {

			public void onResult(ApiTableInfo.ApiTableInfoResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getTableInfo.........");
					// At least one table must be returned; an empty list falls through to
					// errorDeal.
					if (response.list != null && response.list.size()>0) {
						getTableType();
						return;
					}
				}
				errorDeal(response.getRetInfo());
			}

		});
	}
	
	/** 
	* @功能描述 : 餐桌类型获取
	*
	*/
	public void getTableType(){
		SocketRequestController.getTableTypes(context, new SocketResponseListener<ApiTableType.ApiTableTypeResponse>() {

			public void onResult(ApiTableType.ApiTableTypeResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getTableType.........");
					// At least one table type is required before the dynamic info step runs.
					if (response.list != null && response.list.size()>0) {
						getDynamicInfo();
						return;
					}
				}
				errorDeal(response.getRetInfo());
			}
			
		});
	}
	
	/** 
	* @功能描述 : 点菜动态参数获取
	*
	*/
	public void getDynamicInfo(){
		SocketRequestController.getDynamicInfos(context, new SocketResponseListener<ApiDynamicInfo.ApiDynamicInfoResponse>() {

			public void onResult(ApiDynamicInfo.ApiDynamicInfoResponse response) {
				// Only the return code is checked before the image step starts.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.e(TAG, "getDynamicInfo.........");
					getImage();
				}else{
					errorDeal(response.getRetInfo());
				}
			}
			
		});
	}
	
	/** 
	* @功能描述 : 图片加载
	*
	*/
	public void getImage(){
		// Two listeners are passed: one for the final result and one called for each image; the
		// per-image one only posts to the handler, so all dialog changes happen in handleMessage.
		SocketRequestController.getCarteImages(this, new SocketResponseListener<ApiCarteImageUrl.ApiCarteImageUrlResponse>() {
			
			public void onResult(ApiCarteImageUrl.ApiCarteImageUrlResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					Log.i(TAG, "response.imageUrls = " + response.imageUrls);
					// On success both dialogs are closed and the success message and toast are
					// shown, which ends the chain.
					dismissCustomDialog();
					showDialog();
				}else{
					errorDeal(response.getRetInfo());
				}
			}
		},new ImageDownloader.OnProgressUpdateListener() {

			public void onProgressUpdate(String imageUrl) {
				Log.i("LoadAllDataActivity", imageUrl);
				Message msg = handler.obtainMessage(1, imageUrl);
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Created as a field initializer while the activity is being built, so it is bound to that
	 * thread's looper, and handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
				case 1:
					Log.i("LoadAllDataActivity",msg.getData().toString());
					// Takes the last "/" segment of the URL as the image name; for example,
					// "dir/sub/b.jpg" gives "b.jpg".
					String imageName = msg.obj.toString().split("/")[msg.obj.toString().split("/").length-1];
					changeProgress(imageName+"\n...\n");
					break;
	
				default:
					break;
			}
		}
	};
	
	/**
	 * Re-shows the current mDialog, which is the progress dialog created by showProcessDia, and
	 * keeps it non-cancelable during the download.
	 */
	private void changeProgress(String url) {
		mDialog.setCancelable(false);
		((TextView)mDialog.findViewById(R.id.message)).setText("数据正在更新");
		mDialog.show();
	}
	
	/** 
	* @功能描述 : 初始化界面点击界面隐藏软键盘
	*
	*/
	public void hiddenSoft(View v){
		Log.e(TAG, "=customScroll View =====");
		Utils.colseInputMethod(this,v);
	}
	
}
