/*
 * Exercises the order screen against the OrderManager singleton, which the screen shares: each
 * test clears it and the saved table first and clears it again afterwards, so no order carries
 * over between tests. order adds a spec's dish as separate OrderItems, row waits until the list
 * has laid out a row before returning it, and popup returns the content of the latest popup
 * window. Tests tap views and then check toasts, order lines, the total shown and the JSON the
 * server recorded for submit 104. They also check that XML requests escape & and <.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.socket.api.ApiOrder.ApiOrderParams;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** Job 12: the order screen (counts, remarks, people, table, waiter confirmation, submit 104). */
public class OrderDetailActivityTest extends ServerTestBase {

	/**
	 * The same instance the activity reads, so items added here appear on the screen.
	 */
	private OrderManager mOrders;

	@Before
	public void setUp() throws Exception {
		// Data is loaded first so ApiDishDb.getDish finds the specs; delTable removes any saved
		// table so the screen starts without one.
		loadAllData();
		mOrders = OrderManager.getInstance();
		mOrders.clear();
		PreferenceUtils.delTable(mContext);
	}

	@After
	public void tearDown() {
		mOrders.clear();
	}

	/**
	 * Every call builds a new OrderItem, yet repeated specs end up as one line: 1001 twice, 1002
	 * and 1006 give 3 rows, the first with number 2.0.
	 */
	private void order(int csId, int times) {
		for (int i = 0; i < times; i++) {
			mOrders.addOrder(new OrderItem(ApiDishDb.getDish(mContext, csId)));
		}
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * List rows are created only after layout, so this polls until the position exists; getChildAt
	 * counts visible children, which equal adapter positions only while the list is unscrolled.
	 */
	private View row(final ListView list, final int position) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > position;
			}
		});
		return list.getChildAt(position);
	}

	/**
	 * Asserting isShowing makes a stale, dismissed popup fail rather than be tapped.
	 */
	private View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	@Test
	public void refusesWithoutTableDishesOrWeight() throws Exception {
		// The controller is kept so the test can later pause, resume and destroy the same screen.
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class).setup();
		OrderDetailActivity a = c.get();
		// Submit checks in turn for a table, then for dishes, then for weighed dishes; with none
		// of these it stops at the table.
		a.findViewById(R.id.submit_order).performClick();
		assertEquals(a.getString(R.string.please_choose_table), ShadowToast.getTextOfLatestToast());
		// 未登录时选桌台先去设置界面登录
		a.findViewById(R.id.table_num).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), login.getComponent().getClassName());
		// The login extra asks the settings screen to open on its login step.
		assertEquals("login", login.getStringExtra("login"));

		PreferenceUtils.putString(mContext, "table_code", "101");
		PreferenceUtils.putString(mContext, "table_num", "大厅1号");
		// Cycling pause and resume makes the screen pick up the table just written to preferences.
		c.pause().resume();
		a.findViewById(R.id.submit_order).performClick();
		assertEquals("请先点餐", ShadowToast.getTextOfLatestToast());

		// The server's order count is kept to prove the refused submit sent nothing.
		int kept = sServer.orders().size();
		order(1006, 1);
		// Logged in, submission gets past login and stops at spec 1006, a dish that must be
		// weighed first.
		PreferenceUtils.putBoolean(mContext, "is_login", true);
		a.findViewById(R.id.submit_order).performClick();
		assertEquals("复称菜未复称", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, sServer.orders().size());

		// a closed screen no longer follows the order
		String total = text(a, R.id.total_price);
		// After destroy, a new item and an idle main looper would run any pending update; the
		// total stays the same, so the destroyed screen no longer listens.
		c.pause().stop().destroy();
		order(1001, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(total, text(a, R.id.total_price));
	}

	@Test
	public void stashApplyBringsBackTheStashedDishes() {
		order(1001, 2);
		// The stash holds 2 items; each apply brings the count back to 2 rather than adding to it,
		// and the second apply shows the stash survives the first.
		mOrders.stashOrders();
		order(1001, 1);
		mOrders.stashApply();
		assertEquals(2, mOrders.getOrdersCount(), 0);
		order(1001, 1);
		mOrders.stashApply();
		assertEquals(2, mOrders.getOrdersCount(), 0);
	}

	@Test
	public void dishWithoutCodeIsCountedAndSent() {
		Dish dish = ApiDishDb.getDish(mContext, 1001);
		// A null code still groups under getCountByCSCode(null) (count 2), and generateOrder sends
		// it as an empty string.
		dish.cs_code = null;
		mOrders.addOrder(new OrderItem(dish));
		mOrders.addOrder(new OrderItem(dish));
		assertEquals(2, mOrders.getCountByCSCode(null), 0);
		assertEquals("", mOrders.generateOrder().get(0).cs_code);
	}

	@Test
	public void editsAndSubmitsThroughWaiterPopup() throws Exception {
		order(1001, 2);
		order(1002, 1);
		order(1006, 1);
		PreferenceUtils.putBoolean(mContext, "is_login", true);
		PreferenceUtils.putBoolean(mContext, "is_open_waiter_power", true);
		final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.order_dish_detail_list);
		assertEquals(3, list.getAdapter().getCount());
		// 98 is two of 1001 plus one 1002; the extra 1001 makes 136, so 1001 costs 38 and 1002
		// costs 22.
		assertEquals("¥ 98", text(a, R.id.total_price)); // 称重菜未称重不计价

		// 选中第一行，加一份再减一份
		list.performItemClick(row(list, 0), 0, 0);
		row(list, 0).findViewById(R.id.plus).performClick();
		// The total updates asynchronously, so the test waits for the text instead of reading it
		// at once.
		waitUntil(() -> "¥ 136".equals(text(a, R.id.total_price)));
		assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.order_dish_count)).getText().toString());
		row(list, 0).findViewById(R.id.subtract).performClick();
		waitUntil(() -> "¥ 98".equals(text(a, R.id.total_price)));
		assertEquals(2.0, mOrders.getOrders().get(0).number, 0);

		// 备注：点两个口味
		row(list, 0).findViewById(R.id.carte_remark).performClick();
		View remark = popup();
		GridView tastes = (GridView) remark.findViewById(R.id.remark_grid);
		// Three tastes are offered; tapping cells 0 and 2 records each name followed by ";" in tap
		// order.
		assertEquals(3, tastes.getAdapter().getCount());
		tastes.performItemClick(null, 0, 0);
		tastes.performItemClick(null, 2, 2);
		remark.findViewById(R.id.confirm).performClick();
		assertEquals("微辣;不辣;", mOrders.getOrders().get(0).remark);
		// 手输备注：词间的空格留着
		row(list, 1).findViewById(R.id.carte_remark).performClick();
		EditText typed = (EditText) popup().findViewById(R.id.remark_edit);
		// Text is typed in pieces with a trailing space; confirm drops the outer space and keeps
		// the one between words.
		typed.append("少");
		typed.append(" ");
		typed.append("盐 ");
		popup().findViewById(R.id.confirm).performClick();
		assertEquals("少 盐", mOrders.getOrders().get(1).remark);

		// 称重：2.05 斤；复称时预填当前重量，确认后不变
		row(list, 2).findViewById(R.id.carte_balance).performClick();
		View weigh = popup();
		((EditText) weigh.findViewById(R.id.edit_weigh)).setText("2.05");
		weigh.findViewById(R.id.confirm).performClick();
		// Weighing 2.05 raises the total from 98 to 442.4, so 1006 adds 344.4, which is 168 per
		// unit.
		waitUntil(() -> "¥ 442.4".equals(text(a, R.id.total_price)));
		assertEquals("重量：2.05每斤", ((TextView) row(list, 2).findViewById(R.id.carte_balance_text)).getText().toString());
		// Reopening pre-fills the stored 2.05, and confirming it unchanged leaves the weight at
		// 2.05.
		row(list, 2).findViewById(R.id.carte_balance).performClick();
		weigh = popup();
		assertEquals("2.05", ((EditText) weigh.findViewById(R.id.edit_weigh)).getText().toString());
		weigh.findViewById(R.id.confirm).performClick();
		assertEquals(2.05, mOrders.getOrders().get(2).weight, 0);

		// 人数与整单备注
		ViewGroup people = (ViewGroup) a.findViewById(R.id.number_choose_view);
		assertEquals(15, people.getChildCount());
		// The 15 buttons choose 1 to 15 people, so child 3 picks 4.
		people.getChildAt(3).performClick();
		assertEquals("4", text(a, R.id.tv_person_num));
		((EditText) a.findViewById(R.id.remark_content)).setText("请快点&上");

		// 登录后经 TableNumActivity 选桌台
		a.findViewById(R.id.table_num).performClick();
		// pickTable picks a table through TableNumActivity; the screen then shows its ti_name.
		TableInfo table = pickTable(a);
		waitUntil(() -> table.ti_name.equals(text(a, R.id.table_num)));

		// 开启服务员确认：弹窗登录后提交
		int kept = sServer.orders().size();
		// With waiter confirmation on, submit opens the waiter login popup; the order goes out
		// after that login, and the screen finishes once it is accepted.
		a.findViewById(R.id.submit_order).performClick();
		View waiter = popup();
		((EditText) waiter.findViewById(R.id.waiter_num_edit)).setText("8001");
		((EditText) waiter.findViewById(R.id.waiter_password_edit)).setText("1234");
		waiter.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals(a.getString(R.string.submit_order_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, mOrders.getOrdersCount(), 0);

		assertEquals(kept + 1, sServer.orders().size());
		JsonObject sent = sServer.orders().get(kept);
		assertEquals(table.ti_code, sent.get("tableCode").getAsString());
		assertEquals("4", sent.get("PersonNum").getAsString());
		assertEquals("8001", sent.get("userId").getAsString());
		assertEquals("0", sent.get("wait").getAsString());
		assertEquals("请快点上", sent.get("tableRemark").getAsString());
		JsonObject first = sent.getAsJsonArray("lines").get(0).getAsJsonObject();
		assertEquals("80001", first.get("carteCode").getAsString());
		assertEquals("2.0", first.get("orderCount").getAsString());
		assertEquals("微辣;不辣;", first.get("remark").getAsString());
		assertEquals("爆炒", first.get("makingMethod").getAsString());
		JsonObject fish = sent.getAsJsonArray("lines").get(2).getAsJsonObject();
		assertEquals("2.05", fish.get("orderCount").getAsString());
		assertEquals("2", fish.get("weighState").getAsString());

		// 桌台名与备注中的 & 和 < 按 XML 转义发送
		String xml = new SocketRequest(104, new ApiOrderParams("", "", 2, "8001", 4, 0, table.ti_code, "A&B厅",
				"少<辣>", new ArrayList<Order>())).generateXml();
		// A standard DOM parser throws on a bare & or <, so parsing and reading the text back
		// shows both values were escaped and restored.
		Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		assertEquals("A&B厅", req.getElementsByTagName("tableName").item(0).getTextContent());
		assertEquals("少<辣>", req.getElementsByTagName("tableRemark").item(0).getTextContent());
	}

	@Test
	public void setMealDishesShowTheirOwnRemarks() throws Exception {
		OrderItem meal = new OrderItem(mContext, ApiDishDb.getDish(mContext, 1007));
		Order spicy = new Order();
		spicy.remark = "不辣";
		// Two set-meal members are added under combo 1007: 1001 with a remark, 1004 with an empty
		// Order.
		meal.addComboCarteItem(1007, 1001, spicy);
		meal.addComboCarteItem(1007, 1004, new Order());
		mOrders.addOrder(meal);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		GridView dishes = (GridView) row((ListView) a.findViewById(R.id.order_dish_detail_list), 0)
				.findViewById(R.id.combo_order_item_gridview);
		// a cell recycled from the remarked dish to the plain one loses the remark
		View cell = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("备注：不辣", ((TextView) cell.findViewById(R.id.combo_carte_remark_img)).getText().toString());
		// Passing the first cell back as convertView for position 1 reproduces recycling; the
		// remark text must be reset, not left from the earlier dish.
		dishes.getAdapter().getView(1, cell, dishes);
		assertEquals("", ((TextView) cell.findViewById(R.id.combo_carte_remark_img)).getText().toString());
	}
}
