/*
 * Holds the app's shared constants: request codes for socket messages, server return codes,
 * platform, weighing and dish type values, bundle keys, preference file and key names, and storage
 * paths. Every field except BLUR_IMG is a compile-time constant, so javac copies its value into
 * each class that reads it, and a change here only reaches classes that are recompiled. Values in
 * different groups overlap: 0 is a platform, a weigh state, a dish type and a dish property. A
 * number therefore only has meaning beside the field it is compared with.
 */
package com.mirarex.emenu.utils;

import android.os.Environment;

public class Constant {
	/**
	 * As a compile-time constant, a branch guarded by it is settled by the compiler in every class
	 * that tests it.
	 */
	public static final boolean DEBUG = true;

	
	// 错误码
	public static final int RET_CODE_RESULT_SUCCESS = 0x00; //服务器返回的状态，正常.
	public static final int RET_CODE_CREDENTIALS_EXPIRED = 0x1CE; //认证失败，需要重新登录
	
	/**
	 * The 24 socket request codes are all distinct. They take every value from 0xA6 to 0xB9 once,
	 * plus 0x65, 0x66, 0x68 and 0x72, so a new code needs a value outside that set or it will
	 * collide with an existing request.
	 */
	public static final int SOCKET_REQUEST_CODE_CALL_SERVER = 0x72;
	public static final int SOCKET_REQUEST_CODE_ORDER = 0x68;
	
	// 服务生登录
	public static final int SOCKET_REQUEST_CODE_CLERK_LOGIN = 0x65;
	public static final int SOCKET_REQUEST_CODE_CARTE = 0xAC;
	public static final int SOCKET_REQUEST_CODE_CARTE_PROPERTY = 0xAB;

	
	// 获得首界面动态(广告，欢迎语，特价)等等
	public static final int SOCKET_REQUEST_CODE_DYNAMIC_INFO = 0xAE;
	
	// 点评
	public static final int SOCKET_REQUEST_CODE_GET_COMMENT = 0xB6;
	public static final int SOCKET_REQUEST_CODE_ADD_COMMENT = 0xB7;
	// 推荐
	public static final int SOCKET_REQUEST_CODE_ADD_RECOMMEND = 0xB4;
	public static final int SOCKET_REQUEST_CODE_GET_RECOMMEND = 0xB5;
	// 证书
	public static final int SOCKET_REQUEST_CODE_CERTIFICATE = 0xB3;

	public static final int SOCKET_REQUEST_CODE_COMBO_GROUP = 0xb8;
	public static final int SOCKET_REQUEST_CODE_COMBO_CARTE = 0xb9;
	
	public static final int SOCKET_REQUEST_CODE_CARTE_IMAGE_URL = 0xb0;
	
	public static final int SOCKET_REQUEST_CODE_CARTE_SPEC = 0xAD;

	public static final int SOCKET_REQUEST_CODE_CARTE_SOLD_OUT = 0x66;


	
	
	public static final int SOCKET_REQUEST_CODE_CARTE_TYPE = 0xA8;
	


	
	public static final int SOCKET_REQUEST_CODE_MAKE_TASTE = 0xAA;

    public static final int SOCKET_REQUEST_CODE_MAKE_METHOD = 0xA9;
    public static final int SOCKET_REQUEST_CODE_TABLE_TYPE = 0xb2;
	
	/**
	 * Platform ids run from 0 to 5 with no gaps.
	 */
	public static final int APP_PLATFORM_ANONYMOUS = 0;
	public static final int APP_PLATFORM_H5 = 1;
	public static final int APP_PLATFORM_PAD = 2;
	public static final int APP_PLATFORM_H5_NEW = 3;
	public static final int APP_PLATFORM_CLERK = 4;

    public static final int APP_PLATFORM_CLIENT = 5;

    
	public static final int WEIGH_STATE_NOT_NEED = 0;
	public static final int WEIGH_STATE_WAIT = 1;
	public static final int WEIGH_STATE_DONE = 2;
	
	
	public static final int SOCKET_REQUEST_CODE_RESTAURANT_INFO = 0xA6;
	public static final int SOCKET_REQUEST_CODE_TABLE_INFO = 0xA7;

	
	public static final int CARTE_NORMAL = 0;
	public static final int CARTE_FREE = 1;
	
	public static final int CARTE_PROPERTY_COMMON = 0;
	public static final int CARTE_PROPERTY_CUSTOM = 1;
	public static final int CARTE_PROPERTY_COMBO = 2;
	public static final int CARTE_PROPERTY_COMBO_STATIONARY = 3;
	public static final int CARTE_PROPERTY_OPTIONAL = 4;

	public static final String BUNDLE_KEY_SEARCH_FILTER = "search_filter";
	
	public static final String BUNDLE_KEY_DISH_POSITION = "dish_position";
	public static final String BUNDLE_KEY_DISH_C_ID = "dish_c_id";
	public static final String BUNDLE_KEY_DISH_CT_ID = "dish_ct_id";
	public static final String BUNDLE_KEY_DISH_CS_ID = "dish_cs_id";
	public static final String BUNDLE_KEY_DISH_NAME = "dish_name";
	
	// 套餐
	public static final String BUNDLE_KEY_COMBO_NAME = "combo_name";
	public static final String BUNDLE_KEY_COMBO_PRICE = "combo_price";
	public static final String BUNDLE_KEY_COMBO_CS_ID = "combo_cs_id";
	
	public static final int SOCKET_REQUEST_CODE_SCAN_PORT = 0xaf;
	public static final int SOCKET_REQUEST_CODE_CARTE_IMAGE_DOWNLOAD = 0xb1;
	
	/**
	 * Both ends carry a slash, so a base path without a trailing slash and a file name can be
	 * joined to it by plain concatenation.
	 */
	public static final String DOWNLOAD_CARTE_IMAGE_DIR = "/emenu/images/";
	/**
	 * Not a compile-time constant: it is computed once, when the class is first initialised. It
	 * keeps the external storage path of that moment and names a file directly under that
	 * directory.
	 */
	public static final String BLUR_IMG = Environment.getExternalStorageDirectory().getPath() + "/emenu_screen_shot.png";

	

    /**
     * Preferences are found by these string values, not by the field names. Renaming a field is
     * harmless, but changing a string leaves data stored under the old key unread;
     * PREFERENCE_KEY_IS_AUTO_CONNECT, for one, is stored as is_conn_server.
     */
    public static final String PREFERENCE_FILE = "emenu_preference";
    /**key:wifi server ip*/
    public static final String PREFERENCE_KEY_WX_SERVER_IP = "wx_server_ip";
    /**key:wifi server port*/
    public static final String PREFERENCE_KEY_WX_SERVER_PORT = "wx_server_port";
    public static final String PREFERENCE_KEY_TABLE_NUM = "table_num";
    public static final String PREFERENCE_KEY_WAITER_NUM = "waiter_num";
    public static final String PREFERENCE_KEY_WAITER_PASSWORD = "waiter_password";
    public static final String PREFERENCE_KEY_IS_LOGIN = "is_login";
    public static final String PREFERENCE_KEY_BIND_TABLE = "bind_table";
    /**key: latest recommend id*/
    public static final String PREFERENCE_KEY_LATEST_RECOMMEND_ID = "latest_recommend_id";
    /**is open waiter power(call waiter, order)*/
    public static final String PREFERENCE_KEY_IS_OPEN_WAITER_POWER = "is_open_waiter_power";
    public static final String PREFERENCE_KEY_IS_FIRST_TIME_START = "is_first_time_start";
    /**whether to connect to the server automatically*/
    public static final String PREFERENCE_KEY_IS_AUTO_CONNECT = "is_conn_server";
    /**record table code*/
    public static final String PREFERENCE_KEY_TABLE_CODE = "table_code";
    /**restaurant sign*/
    public static final String PREFERENCE_KEY_RESTAURANT_SIGN = "restaurant_sign";
    public static final String PREFERENCE_KEY_RESTAURANT_NAME = "restaurant_name";
    public static final String PREFERENCE_KEY_RESTAURANT_TELEPHONE = "restaurant_telephone";
    public static final String PREFERENCE_KEY_RESTAURANT_ADDRESS = "restaurant_address";
    public static final String PREFERENCE_KEY_RESTAURANT_BUSINESS_HOURS = "restaurant_business_hours";
    public static final String PREFERENCE_KEY_RESTAURANT_SUMMARY = "restaurant_summary";

	public static final String WX_RESULT_OK = "OK";
	/**WiFi 端口*/
	public static final int WX_SERVER_PORT = 17425;


    /**
     * A format template with a single %s. String.format with one argument fills it to build the
     * image address, and calling it with no argument throws.
     */
    public static final String RESTAURANT_LOG = "http://www.dishhost.example/dish/%s/restaurant.jpg";

}
