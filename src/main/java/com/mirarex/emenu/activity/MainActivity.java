/*
 * An Android activity that serves as a developer console: its public handlers either open other
 * screens of the app or fire one server request each and report the outcome. Each test handler
 * passes fixed arguments to a static SocketRequestController method together with an anonymous
 * SocketResponseListener. Its onResult callback logs the response payload only when getRetCode()
 * equals Constant.RET_CODE_RESULT_SUCCESS, then toasts getRetInfo() in every case. testSearch
 * instead queries the app's content provider, and the options menu adds one item that opens
 * HomeActivity.
 */
package com.mirarex.emenu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.provider.EMenuContract;
import com.mirarex.emenu.socket.ImageDownloader;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.TCPPortScanner;
import com.mirarex.emenu.socket.api.ApiAddComment;
import com.mirarex.emenu.socket.api.ApiAddRecommend;
import com.mirarex.emenu.socket.api.ApiCallServer;
import com.mirarex.emenu.socket.api.ApiCarte;
import com.mirarex.emenu.socket.api.ApiCarteImageUrl;
import com.mirarex.emenu.socket.api.ApiCarteProperty;
import com.mirarex.emenu.socket.api.ApiCarteSoldOut;
import com.mirarex.emenu.socket.api.ApiCarteSpec;
import com.mirarex.emenu.socket.api.ApiCarteType;
import com.mirarex.emenu.socket.api.ApiCertificate;
import com.mirarex.emenu.socket.api.ApiClerkLogin;
import com.mirarex.emenu.socket.api.ApiComboCarte;
import com.mirarex.emenu.socket.api.ApiComboGroup;
import com.mirarex.emenu.socket.api.ApiDynamicInfo;
import com.mirarex.emenu.socket.api.ApiGetComment;
import com.mirarex.emenu.socket.api.ApiGetRecommend;
import com.mirarex.emenu.socket.api.ApiMakeMethod;
import com.mirarex.emenu.socket.api.ApiMakeTaste;
import com.mirarex.emenu.socket.api.ApiOrder;
import com.mirarex.emenu.socket.api.ApiRestaurant;
import com.mirarex.emenu.socket.api.ApiTableInfo;
import com.mirarex.emenu.socket.api.ApiTableType;
import com.mirarex.emenu.socket.api.ApiVerifyIP;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler here has the public void name(View) shape that Android requires for XML onClick
 * handlers, so renaming one or changing its parameter breaks any layout attribute that names it.
 */
public class MainActivity extends Activity {
    /**
     * Only initPage assigns this field, and nothing reads it back. The other navigation handlers
     * build local Intents, so it only ever holds the last Intent sent to InitPageActivity.
     */
    private Intent intent;
    /**
     * Log tag shared by every success log in the response callbacks and by testSearch.
     */
    private static final String TAG = "MainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

    /**
     * Stores the Intent in the field before starting InitPageActivity; the field is not needed to
     * launch it.
     */
    public void initPage(View v) {
        intent = new Intent(this, InitPageActivity.class);
        startActivity(intent);
    }

    /**
     * Sends two int extras under the keys dish_c_id and dish_cs_id. Because putExtra is given int
     * literals, the receiver must read them as ints; reading them as another type returns that
     * getter's default instead.
     */
    public void dishDetail(View v) {
        Intent intent = new Intent(this, DishDetailsActivity.class);
        intent.putExtra("dish_c_id", 492);
        intent.putExtra("dish_cs_id", 1046);
        startActivity(intent);
    }

    /**
     * Starts TableNumActivity with no extras.
     */
    public void table(View v) {

        Intent table = new Intent(this, TableNumActivity.class);

        startActivity(table);
    }

    /**
     * Starts HomePageActivity with no extras.
     */
    public void home(View v) {
        Intent home = new Intent(this, HomePageActivity.class);


        startActivity(home);

    }
    /**
     * Starts OrderDetailActivity with no extras.
     */
    public void inOrderDetail(View v){
        Intent inOrderDetail = new Intent(this,OrderDetailActivity.class);
        startActivity(inOrderDetail);
    }
    
    /**
     * Starts LoadAllDataActivity with no extras.
     */
    public void inLoadData(View v) {
        Intent inLoadData = new Intent(this, LoadAllDataActivity.class);
        startActivity(inLoadData);
    }

    /**
     * Requests a port scan through the controller. On success the callback logs the ip and port
     * fields of the response as "ip:port". On failure those fields are not read, but retInfo is
     * still shown.
     */
    public void testApiScanPort(View v) {
        SocketRequestController.scanPort(this,
                new SocketResponseListener<TCPPortScanner.ApiScanPortResponse>() {
                    @Override
                    public void onResult(TCPPortScanner.ApiScanPortResponse response) {
                        // This check recurs in most callbacks below: payload fields are logged
                        // only for the success code, while the toast on the next statement runs
                        // for success and failure alike.
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response = " + response.ip + ":" + response.port);
                        }
                        // MainActivity.this is needed because inside the anonymous listener a bare
                        // this refers to the listener, which is not a Context.
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a certificate request with the fixed string "1234"; the callback shows only retInfo
     * and logs nothing.
     */
    public void testApiCertificate(View v) {
        SocketRequestController.certificate(this, "1234",
                new SocketResponseListener<ApiCertificate.ApiCertificateResponse>() {
                    @Override
                    public void onResult(ApiCertificate.ApiCertificateResponse response) {
                        response.getRetCode();
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches restaurant info and, on success, logs the response's restaurant field.
     */
    public void testApiRestaurant(View v) {
        SocketRequestController.getResturantInfo(this,
                new SocketResponseListener<ApiRestaurant.ApiRestaurantResponse>() {
                    @Override
                    public void onResult(ApiRestaurant.ApiRestaurantResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.restaurant" + response.restaurant);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the carte list; on success the response's list field is logged via its toString.
     */
    public void testApiCarte(View v) {
        SocketRequestController.getCartes(this, new SocketResponseListener<ApiCarte.ApiCarteResponse>() {
            @Override
            public void onResult(ApiCarte.ApiCarteResponse response) {
                if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                    Log.i(TAG, "response.list = " + response.list);
                }
                Toast.makeText(MainActivity.this, response.getRetInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches carte properties and follows the same log-on-success, toast-always pattern.
     */
    public void testApiCarteProperty(View v) {
        SocketRequestController.getCarteProperties(this,
                new SocketResponseListener<ApiCarteProperty.ApiCartePropertyResponse>() {
                    @Override
                    public void onResult(ApiCarteProperty.ApiCartePropertyResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches carte specs with the same callback pattern.
     */
    public void testApiCarteSpec(View v) {
        SocketRequestController.getCarteSpecs(this,
                new SocketResponseListener<ApiCarteSpec.ApiCarteSpecResponse>() {
                    @Override
                    public void onResult(ApiCarteSpec.ApiCarteSpecResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches carte types with the same callback pattern.
     */
    public void testApiCarteType(View v) {
        SocketRequestController.getCarteTypes(this,
                new SocketResponseListener<ApiCarteType.ApiCarteTypeResponse>() {
                    @Override
                    public void onResult(ApiCarteType.ApiCarteTypeResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches make methods with the same callback pattern.
     */
    public void testApiMakeMethod(View v) {
        SocketRequestController.getMakeMethods(this,
                new SocketResponseListener<ApiMakeMethod.ApiMakeMethodResponse>() {
                    @Override
                    public void onResult(ApiMakeMethod.ApiMakeMethodResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches make tastes with the same callback pattern.
     */
    public void testApiMakeTaste(View v) {
        SocketRequestController.getMakeTastes(this,
                new SocketResponseListener<ApiMakeTaste.ApiMakeTasteResponse>() {
                    @Override
                    public void onResult(ApiMakeTaste.ApiMakeTasteResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches combo cartes with the same callback pattern.
     */
    public void testApiComboCarte(View v) {
        SocketRequestController.getComboCartes(this,
                new SocketResponseListener<ApiComboCarte.ApiComboCarteResponse>() {
                    @Override
                    public void onResult(ApiComboCarte.ApiComboCarteResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches combo groups with the same callback pattern.
     */
    public void testApiComboGroup(View v) {
        SocketRequestController.getComboGroups(this,
                new SocketResponseListener<ApiComboGroup.ApiComboGroupResponse>() {
                    @Override
                    public void onResult(ApiComboGroup.ApiComboGroupResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches table infos with the same callback pattern.
     */
    public void testApiTableInfo(View v) {
        SocketRequestController.getTableInfos(this,
                new SocketResponseListener<ApiTableInfo.ApiTableInfoResponse>() {
                    @Override
                    public void onResult(ApiTableInfo.ApiTableInfoResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches table types with the same callback pattern.
     */
    public void testApiTableType(View v) {
        SocketRequestController.getTableTypes(this,
                new SocketResponseListener<ApiTableType.ApiTableTypeResponse>() {
                    @Override
                    public void onResult(ApiTableType.ApiTableTypeResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches dynamic info; like the certificate and sold-out tests, it shows retInfo without
     * logging a payload.
     */
    public void testApiDynamicInfo(View v) {
        SocketRequestController.getDynamicInfos(this,
                new SocketResponseListener<ApiDynamicInfo.ApiDynamicInfoResponse>() {
                    @Override
                    public void onResult(ApiDynamicInfo.ApiDynamicInfoResponse response) {
                        response.getRetCode();
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Unlike the other fetches, this call takes a second listener from ImageDownloader. Progress
     * is reported through it as strings, while the final result arrives through the
     * SocketResponseListener, which logs the imageUrls field on success.
     */
    public void testApiImage(View v) {
        SocketRequestController.getCarteImages(this,
                new SocketResponseListener<ApiCarteImageUrl.ApiCarteImageUrlResponse>() {
                    @Override
                    public void onResult(ApiCarteImageUrl.ApiCarteImageUrlResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.imageUrls = " + response.imageUrls);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                }, new ImageDownloader.OnProgressUpdateListener() {

                    // The body is empty, so each progress value passed in is dropped; only the
                    // final toast shows anything to the user.
                    @Override
                    public void onProgressUpdate(String value) {
                    }
                });
    }

    /**
     * Fetches sold-out cartes and shows retInfo only.
     */
    public void testApiSoldOut(View v) {
        SocketRequestController.getSoldOutCartes(this,
                new SocketResponseListener<ApiCarteSoldOut.ApiCarteSoldOutResponse>() {
                    @Override
                    public void onResult(ApiCarteSoldOut.ApiCarteSoldOutResponse response) {
                        response.getRetCode();
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a call-server request with the fixed strings "0089" and "hotspot"; the same pair of
     * values is also passed to the order request below.
     */
    public void testApiCallServer(View v) {
        SocketRequestController.callServer(this, "0089", "hotspot",
                new SocketResponseListener<ApiCallServer.ApiCallServerResponse>() {
                    @Override
                    public void onResult(ApiCallServer.ApiCallServerResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.state = " + response.state);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a one-item order list from fixed test values and submits it. The list is created
     * fresh on each tap, so repeated taps never accumulate items.
     */
    public void testApiOrder(View v) {
        List<Order> orders = new ArrayList<Order>();
        Order order = new Order();
        order.carteType = 0;
        order.cs_code = "80008";
        order.orderCount = 2;
        // The cast is required because 0.001 is a double literal and orderPrice takes a float. The
        // stored value is the nearest float, not exactly 0.001.
        order.orderPrice = (float) 0.001;
        order.taste = "264";
        order.makingMethod = "083";
        order.remark = "item1";
        orders.add(order);
       
        // The first argument is the current time in milliseconds converted to a String, so each
        // tap sends a different value. The waiter number comes from the "waiter_num" preference
        // and falls back to "" when it was never stored.
        SocketRequestController.order(this, System.currentTimeMillis() + "",
                PreferenceUtils.getString(this, "waiter_num", ""), 1, 0,
                "0089", "神奇的桌子", "hotspot", orders,
                new SocketResponseListener<ApiOrder.ApiOrderResponse>() {
                    @Override
                    public void onResult(ApiOrder.ApiOrderResponse response) {
                        response.getRetCode();
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends an add-recommend request with fixed numeric arguments and a dish name. On success the
     * response's recommend field is logged.
     */
    public void testApiAddRecommend(View v) {
        SocketRequestController.addRecommend(this, 500, 851, 0.0, "奶汁烤鸡饭", "hotspot",
                new SocketResponseListener<ApiAddRecommend.ApiAddRecommendResponse>() {
                    @Override
                    public void onResult(ApiAddRecommend.ApiAddRecommendResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.recommend = " + response.recommend);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests recommends with the boolean argument set to true; on success the list is logged.
     */
    public void testApiGetRecommend(View v) {
        SocketRequestController.getRecommends(this, true,
                new SocketResponseListener<ApiGetRecommend.ApiGetRecommendResponse>() {
                    @Override
                    public void onResult(ApiGetRecommend.ApiGetRecommendResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends an add-comment request with 10 and the text "hot spot"; on success the response's
     * state field is logged.
     */
    public void testApiAddComment(View v) {
        SocketRequestController.addComment(this, 10, "hot spot",
                new SocketResponseListener<ApiAddComment.ApiAddCommentResponse>() {
                    @Override
                    public void onResult(ApiAddComment.ApiAddCommentResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.state = " + response.state);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests comments with the three fixed ints 10, 50 and 20; on success the list is logged.
     */
    public void testApiGetComment(View v) {
        SocketRequestController.getComments(this, 10, 50, 20,
                new SocketResponseListener<ApiGetComment.ApiGetCommentResponse>() {
                    @Override
                    public void onResult(ApiGetComment.ApiGetCommentResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.list = " + response.list);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks the server address stored under the "wx_server_ip" preference against
     * Constant.WX_SERVER_PORT. If that preference was never saved, the empty-string default is
     * what gets sent.
     */
    public void testApiVerifyIP(View v) {
        SocketRequestController.verifyIP(this, PreferenceUtils.getString(this, "wx_server_ip", ""), Constant.WX_SERVER_PORT,
                new SocketResponseListener<ApiVerifyIP.ApiVerifyIPResponse>() {
                    @Override
                    public void onResult(ApiVerifyIP.ApiVerifyIPResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.state = " + response.state);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a clerk login with "1234" and "hotspot"; on success the response's state field is
     * logged.
     */
    public void testApiClertLogin(View v) {
        SocketRequestController.clerkLogin(this, "1234", "hotspot",
                new SocketResponseListener<ApiClerkLogin.ApiClerkLoginResponse>() {
                    @Override
                    public void onResult(ApiClerkLogin.ApiClerkLoginResponse response) {
                        if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
                            Log.i(TAG, "response.state = " + response.state);
                        }
                        Toast.makeText(MainActivity.this, response.getRetInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Runs a provider search on the calling thread rather than through a socket request, so the
     * query completes before this method returns.
     */
    public void testSearch(View v) {
        ContentResolver resolver = getContentResolver();
        // The search term is appended directly to the string form of CONTENT_URI_SEARCH. For
        // example, a base ending in "/search/" would produce ".../search/锅", leaving the provider
        // to read the term from the URI path.
        Uri uri = Uri.parse(EMenuContract.Dish.CONTENT_URI_SEARCH + "锅");
        // All nulls leave the projection, selection, arguments and sort order to the provider's
        // defaults, so the c_name column must be in its default projection.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // A new cursor starts before the first row, so moveToNext visits every row once and an
        // empty result skips the loop entirely.
        while (cursor.moveToNext()) {

            Log.i(TAG, "c_name = " + cursor.getString(cursor.getColumnIndex("c_name")));
        }
        // Closing after the loop releases the cursor's resources; no row data is kept beyond the
        // log lines.
        cursor.close();
    }

    /**
     * setShowAsAction belongs to API level 11 (HONEYCOMB), which is why the method is annotated
     * with TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the value matched in onOptionsItemSelected; changing one without the other
        // leaves the item doing nothing. SHOW_AS_ACTION_ALWAYS keeps it in the action bar instead
        // of the overflow menu.
        menu.add(Menu.NONE, 0, Menu.NONE, "MainView")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returns the superclass result after adding the item.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, matched or not, so each selection is reported as handled and
     * the superclass handler is never reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Matches the id given to the "MainView" item in onCreateOptionsMenu and opens
            // HomeActivity.
            case 0:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        return true;
    }
}
