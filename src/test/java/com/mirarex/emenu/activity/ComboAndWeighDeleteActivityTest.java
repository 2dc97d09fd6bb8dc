/*
 * Robolectric tests for the two deletion screens. Each seeds the shared OrderManager directly with
 * orders of the sample set meal or weighed dish and opens the activity with that dish's id and
 * name. It then checks the listed rows and what deleting one row, or everything, does to both the
 * list and the manager.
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

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs 10 and 11: removing ordered set meals and weighed orders (sample: set meal 1007, weighed fish 1006). */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ComboAndWeighDeleteActivityTest extends ServerTestBase {

	/**
	 * OrderManager is one process-wide instance, so setUp clears orders left by earlier tests.
	 */
	private final OrderManager mOrders = OrderManager.getInstance();

	@Before
	public void setUp() throws Exception {
		// The dish lookups need the downloaded data in the database, so loading comes before
		// seeding.
		loadAllData();
		mOrders.clear();
	}

	private void idle() {
		// 300 ms of looper time lets list updates posted after a click take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void comboDeleteListsOrderedSetMealsAndRemovesTheChosenOne() throws Exception {
		for (int csId : new int[] {1001, 1002}) {
			// Two orders of set meal 1007, one with member 1001 and one with 1002, give the two
			// groups asserted below.
			OrderItem combo = new OrderItem(mContext, ApiDishDb.getDish(mContext, 1007));
			combo.addComboCarteItem(1007, csId, new Order());
			mOrders.addOrder(combo);
		}
		Intent i = new Intent(mContext, ComboDeleteActivity.class);
		i.putExtra("combo_cs_id", 1007);
		i.putExtra("combo_name", "双人套餐(套)");
		ComboDeleteActivity activity = Robolectric.buildActivity(ComboDeleteActivity.class, i).setup().get();
		idle();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_combo_delete);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// group 0, its dish, group 1, its dish
		assertEquals(4, list.getChildCount());
		assertTrue(text(list.getChildAt(1), R.id.tv_combo_carte_name).startsWith("宫保鸡丁"));

		// Deleting the first group's order leaves one set meal, and the second row then shows the
		// other member's dish.
		list.getChildAt(0).findViewById(R.id.iv_combo_delete).performClick();
		idle();
		assertEquals(1, mOrders.getComboOrders(1007).size());
		assertTrue(text(list.getChildAt(1), R.id.tv_combo_carte_name).startsWith("麻婆豆腐"));

		activity.findViewById(R.id.tv_delete_all).performClick();
		// Delete all empties the set meal's orders and closes the screen.
		assertEquals(0, mOrders.getComboOrders(1007).size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weighDeleteListsWeighedOrdersOfTheDishAndDeletesOne() throws Exception {
		mOrders.addOrder(new OrderItem(ApiDishDb.getDish(mContext, 1006)));
		mOrders.addOrder(new OrderItem(ApiDishDb.getDish(mContext, 1006)));
		// Only the first order gets weighState 2 and a weight; the second stays as added and is
		// listed as still waiting to be weighed.
		OrderItem weighed = mOrders.getWeighOrders(1006).get(0);
		weighed.weighState = 2;
		weighed.weight = 1.5;
		mOrders.setOrderWeighState(weighed);

		Intent i = new Intent(mContext, WeighCarteDeleteActivity.class);
		i.putExtra("dish_cs_id", 1006);
		i.putExtra("dish_name", "清蒸石斑鱼(每斤)");
		WeighCarteDeleteActivity activity = Robolectric.buildActivity(WeighCarteDeleteActivity.class, i).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.weigh_carte_list);
		assertEquals(2, list.getChildCount());
		assertEquals("重量：1.5每斤", text(list.getChildAt(0), R.id.tv_weight));
		// 252 is the weight 1.5 times the 168 per unit used in the total below.
		assertEquals("¥ 252", text(list.getChildAt(0), R.id.tv_weight_carte_price));
		assertEquals("重量：待称重", text(list.getChildAt(1), R.id.tv_weight));

		list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		idle();
		assertEquals(1, mOrders.getWeighOrders(1006).size());
		assertEquals(1, list.getChildCount());
		assertEquals("重量：待称重", text(list.getChildAt(0), R.id.tv_weight));
		// The screen stays open while one order of the dish remains.
		assertFalse(activity.isFinishing());

		// two portions entered at once, weighed 1.5 each: the total counts 2 × 1.5 × 168, as the order does
		OrderItem two = new OrderItem(ApiDishDb.getDish(mContext, 1006));
		two.number = 2;
		mOrders.addOrder(two);
		two.weighState = 2;
		two.weight = 1.5;
		mOrders.setOrderWeighState(two);
		// The asserted 504 equals 2 × 1.5 × 168 alone, so the test expects the remaining unweighed
		// order to add nothing to it.
		assertEquals("504", mOrders.getTotalPriceStr());
	}
}
