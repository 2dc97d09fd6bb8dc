/*
 * Robolectric test of choosing dishes for the sample set meal. It opens the chooser with the
 * meal's id, name and price, clicks add buttons on rows found by their visible text, and checks
 * the refusal toasts, the group counters and the order written on done. It then adds set meals
 * straight to OrderManager. Meals with different member counts become separate lines, while an
 * identical meal raises the count of its existing line.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.view.IphoneTreeView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 10: choosing a set meal's dishes (sample set meal cs_id 1007: 主菜 2 of 3, 主食饮品 2 with rice fixed). */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ComboChooseActivityTest extends ServerTestBase {

	private ComboChooseActivity mActivity;

	/** The tree row (group or dish) whose text starts with name. */
	private View row(String name) {
		// Idling first lets the tree redraw after the last click before rows are searched; only
		// rows currently on screen can be found.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		IphoneTreeView tree = (IphoneTreeView) mActivity.findViewById(R.id.itv_combo_carte);
		for (int i = 0; i < tree.getChildCount(); i++) {
			View v = tree.getChildAt(i);
			// Child i sits at flat position firstVisible + i. Its packed type tells whether it is
			// a group row or a dish row, and so which text view to read.
			long p = tree.getExpandableListPosition(tree.getFirstVisiblePosition() + i);
			int id = ExpandableListView.getPackedPositionType(p) == ExpandableListView.PACKED_POSITION_TYPE_GROUP
					? R.id.tv_combo_group_name : R.id.tv_dish_name;
			if (((TextView) v.findViewById(id)).getText().toString().startsWith(name)) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private void tap(String name, int id) {
		row(name).findViewById(id).performClick();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void groupLimitsKeptIncompleteRefusedDoneOrders() throws Exception {
		loadAllData();
		OrderManager.getInstance().clear();
		Intent i = new Intent(mContext, ComboChooseActivity.class);
		i.putExtra("combo_cs_id", 1007);
		i.putExtra("combo_name", "双人套餐(套)");
		i.putExtra("combo_price", 128.0);
		mActivity = Robolectric.buildActivity(ComboChooseActivity.class, i).setup().get();
		final ListView groups = (ListView) mActivity.findViewById(R.id.lv_combo_group);
		// The group list gets its adapter after setup, so the test waits for it.
		waitUntil(() -> groups.getAdapter() != null);
		assertEquals(2, groups.getCount());
		assertEquals("双人套餐(套)（¥128.00）", ((TextView) mActivity.findViewById(R.id.tv_combo_name)).getText().toString());
		// the fixed dish (min == max) is counted at once and can't be changed
		assertEquals("1", ((TextView) row("米饭").findViewById(R.id.tv_dish_count)).getText().toString());
		assertFalse(row("米饭").findViewById(R.id.iv_minus).isEnabled());

		mActivity.findViewById(R.id.tv_done).performClick();
		// Pressing done with the groups unfilled shows the not-enough message and keeps the screen
		// open.
		assertEquals(mActivity.getString(R.string.combo_selected_count_not_enough), toast());
		assertFalse(mActivity.isFinishing());

		tap("宫保鸡丁", R.id.iv_outter_add);
		tap("宫保鸡丁", R.id.iv_add);
		// A second add on the same dish hits the per-dish limit.
		assertEquals(mActivity.getString(R.string.combo_count_reach_max), toast());
		tap("白切鸡", R.id.iv_outter_add);
		tap("麻婆豆腐", R.id.iv_outter_add);
		// A third dish in a group of two hits the group limit, and the group row shows 2 of 2.
		assertEquals(mActivity.getString(R.string.combo_count_reach_group_max), toast());
		assertEquals("主菜（已选2/2）", ((TextView) row("主菜").findViewById(R.id.tv_combo_group_name)).getText().toString());
		tap("酸梅汤", R.id.iv_outter_add);

		mActivity.findViewById(R.id.tv_done).performClick();
		// With both groups full, done closes the screen and stores one set meal.
		assertTrue(mActivity.isFinishing());
		List<OrderItem> orders = OrderManager.getInstance().getComboOrders(1007);
		assertEquals(1, orders.size());
		// The four items are the two main-group dishes, the fixed dish and the dish picked in the
		// second group.
		assertEquals(4, orders.get(0).getComboCarteItems().size());

		// 宫保鸡丁 ×2 + 白切鸡 ×1 and ×1 + ×2 are two set meals; the first again adds to its line
		double[][] counts = { { 2, 1 }, { 1, 2 }, { 2, 1 } };
		for (double[] c : counts) {
			OrderItem meal = new OrderItem(mContext, ApiDishDb.getDish(mContext, 1007));
			// Each meal gets members 1001 and 1004 with the counts from one row of counts.
			int[] members = { 1001, 1004 };
			for (int k = 0; k < members.length; k++) {
				Order o = new Order();
				o.orderCount = c[k];
				meal.addComboCarteItem(1007, members[k], o);
			}
			OrderManager.getInstance().addOrder(meal);
		}
		orders = OrderManager.getInstance().getComboOrders(1007);
		assertEquals(3, orders.size());
		// The {2,1} meal at index 1 now has number 2, while the {1,2} meal at index 2 stays at 1.
		assertEquals(2, orders.get(1).number, 0);
		assertEquals(1, orders.get(2).number, 0);
	}
}
