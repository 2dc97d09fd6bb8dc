/*
 * Drives the developer screen by tapping buttons found by their visible text, reading the toast
 * each reply shows, then checking the provider tables and preferences the replies changed. click
 * taps the view whose text equals a label exactly, request waits for a toast newer than any before
 * the tap, and rows counts provider rows for a selection. The first test runs each list request
 * against an empty table before the requests that rely on loaded data. The second follows each
 * link and checks which activity it starts.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.provider.EMenuContract;
import com.mirarex.emenu.socket.api.ApiCallServer;
import com.mirarex.emenu.socket.api.ApiCallServer.ApiCallServerParams;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.view.CoverFlowGallery;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the developer screen's request buttons, search test and links. */
public class MainActivityTest extends ServerTestBase {

	/**
	 * findViewsWithText matches any view whose text contains the label, ignoring case, so the loop
	 * taps only a view whose whole text equals it; every match is cast to TextView, and no exact
	 * match throws AssertionError.
	 */
	private static void click(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (label.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Taps the button and returns the toast its reply shows. */
	private String request(Activity a, String label) throws Exception {
		// The toast count is taken before the tap so the wait ends only on a new toast; checking
		// the latest text alone would pass at once when two replies in a row both show the ok
		// string.
		final int shown = ShadowToast.shownToastCount();
		click(a, label);
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A null where selects every row, and with no args the selection arguments are an empty array;
	 * the cursor is closed in finally even if getCount throws.
	 */
	private int rows(Uri uri, String where, String... args) {
		Cursor c = mContext.getContentResolver().query(uri, null, where, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void requestButtonsToastRepliesAndFillTables() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		String ok = a.getString(R.string.socket_status_ok);
		// Each row pairs a button label with the table its reply fills: the table must start with
		// 0 rows, the toast must be the ok string, and the table must then hold rows. The label
		// doubles as the assertion message so a failure names the request.
		Object[][] lists = { { "172 菜品", EMenuContract.Carte.CONTENT_URI },
				{ "171 菜品属性", EMenuContract.CarteProperty.CONTENT_URI },
				{ "173 菜品规格", EMenuContract.CarteSpec.CONTENT_URI },
				{ "168 菜品分类", EMenuContract.CarteType.CONTENT_URI },
				{ "169 做法", EMenuContract.MakeMethod.CONTENT_URI }, { "170 口味", EMenuContract.MakeTaste.CONTENT_URI },
				{ "185 套餐菜品", EMenuContract.ComboCarte.CONTENT_URI },
				{ "184 套餐分组", EMenuContract.ComboGroup.CONTENT_URI },
				{ "167 桌台信息", EMenuContract.TableInfo.CONTENT_URI },
				{ "178 桌台类型", EMenuContract.TableType.CONTENT_URI },
				{ "174 动态信息", EMenuContract.DynamicInfo.CONTENT_URI } };
		for (Object[] l : lists) {
			assertEquals(0, rows((Uri) l[1], null));
			assertEquals((String) l[0], ok, request(a, (String) l[0]));
			assertTrue((String) l[0], rows((Uri) l[1], null) > 0);
		}
		assertEquals(ok, request(a, "166 餐厅信息"));
		assertEquals("金莲酒家", PreferenceUtils.getString(a, "restaurant_name", null));

		// 102 沽清：服务器列出的规格 80005 在库中标为估清
		assertEquals(0, rows(EMenuContract.CarteSpec.CONTENT_URI, "cs_code='80005' AND cs_state=1"));
		// Counting before and after shows that this request itself set cs_state, not the earlier
		// list loads.
		assertEquals(ok, request(a, "102 沽清"));
		assertEquals(1, rows(EMenuContract.CarteSpec.CONTENT_URI, "cs_code='80005' AND cs_state=1"));

		// 114 呼叫服务员到达服务器
		int calls = sServer.calls().size();
		// The server's call list is sized before the request, so get(calls) reads exactly the call
		// this tap produced, with the screen's fixed table 0089 and message hotspot.
		assertEquals(ok, request(a, "114 呼叫服务员"));
		JsonObject call = sServer.calls().get(calls);
		assertEquals("0089", call.get("tableCode").getAsString());
		assertEquals("hotspot", call.get("message").getAsString());
		// a reply whose state is padded with whitespace still reads as state 1
		try (ServerSocket padded = new ServerSocket(SERVER_PORT, 1, InetAddress.getByName("127.0.0.2"))) {
			new Thread(() -> {
				try (Socket s = padded.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("<response><state> 1 </state></response>".getBytes("UTF-8"));
				} catch (IOException e) {
					// the assertion below fails
				}
			}).start();
			PreferenceUtils.putString(a, "wx_server_ip", "127.0.0.2");
			// getSocketResponse is called on the test thread rather than through a button, so the
			// parsed state is checked directly: " 1 " must read as 1.
			assertEquals(1, new ApiCallServer(a, new ApiCallServerParams("0089", "hotspot")).getSocketResponse().state);
			PreferenceUtils.putString(a, "wx_server_ip", SERVER_IP);
		}

		// 其余请求：提示应答的文字（开发界面的固定参数 c_id 500 / 10 在样例菜单中不存在）
		String[][] others = { { "175 扫描服务器", "OK" }, { "175 验证IP", ok }, { "179 授权码", ok }, { "176 菜品图片", ok }, { "104 下单", ok },
				{ "180 添加推荐", "unknown dish" }, { "181 推荐列表", ok }, { "183 添加评论", "unknown dish" },
				{ "182 评论列表", ok }, { "101 服务员登录", ok } };
		// Each pair is a label and its expected toast; the scan answers "OK" rather than the ok
		// string.
		for (String[] o : others) {
			assertEquals(o[0], o[1], request(a, o[0]));
		}
		// After the scan and IP check, the stored server address must be the loopback address the
		// test server listens on.
		assertEquals("127.0.0.1", PreferenceUtils.getString(a, "wx_server_ip", null));

		// 搜索“锅”：样例菜单里没有带“锅”的菜，先改一道菜名
		ContentValues name = new ContentValues();
		name.put("c_name", "干锅花菜");
		mContext.getContentResolver().update(EMenuContract.Carte.CONTENT_URI, name, "c_id=?", new String[] { "102" });
		// The search logs each hit under the MainActivity tag; only messages starting "c_name = "
		// are kept so other log lines do not count.
		click(a, "搜索“锅”");
		ArrayList<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
			if (item.msg.startsWith("c_name = ")) {
				logged.add(item.msg);
			}
		}
		// The renamed dish appears once per spec, here two, in the order shown; List.toString
		// gives the bracketed, comma-separated form.
		assertEquals("[c_name = 干锅花菜(小份), c_name = 干锅花菜(大份)]", logged.toString());
	}

	/** The dishes the cover flow of the screen that intent opens shows. */
	private static Adapter coverFlow(Intent intent) {
		// A fresh DishDetailsActivity is built each call, so its adapter reflects the database as
		// it is now.
		DishDetailsActivity d = Robolectric.buildActivity(DishDetailsActivity.class, intent).setup().get();
		return ((CoverFlowGallery) d.findViewById(R.id.gallery)).getAdapter();
	}

	@Test
	public void linksOpenTheirScreens() throws Exception {
		loadAllData();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each label is paired with the activity its click must start; getNextStartedActivity
		// removes the intent it returns, so each check sees only its own click.
		Object[][] links = { { "启动页", InitPageActivity.class }, { "菜品详情", DishDetailsActivity.class },
				{ "桌台", TableNumActivity.class }, { "旧首页", HomePageActivity.class },
				{ "订单详情", OrderDetailActivity.class }, { "加载数据", LoadAllDataActivity.class } };
		for (Object[] l : links) {
			click(a, (String) l[0]);
			assertEquals(((Class<?>) l[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// 菜品详情 names spec 1046: not in the sample menu, so the cover flow is empty until a spec is renumbered
		click(a, "菜品详情");
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(0, coverFlow(detail).getCount());
		ContentValues spec = new ContentValues();
		spec.put("cs_id", 1046);
		// Renumbering spec 1003 to 1046 gives the intent's spec a row, so the rebuilt cover flow
		// shows exactly one dish, whose code is 80003.
		mContext.getContentResolver().update(EMenuContract.CarteSpec.CONTENT_URI, spec, "cs_id=?", new String[] { "1003" });
		Adapter shown = coverFlow(detail);
		assertEquals(1, shown.getCount());
		assertEquals("80003", ((Dish) shown.getItem(0)).cs_code);
		Menu menu = shadowOf(a).getOptionsMenu();
		// Options item id 0, titled MainView, must open HomeActivity.
		assertEquals("MainView", menu.findItem(0).getTitle().toString());
		a.onOptionsItemSelected(menu.findItem(0));
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
