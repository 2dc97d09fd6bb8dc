/*
 * Opens DishDetailsActivity with the same extras the dish grid sends and drives its cover-flow
 * gallery with raw touch events on a fixed 1280×800 mdpi landscape screen. Every check reads the
 * card whose left edge sits exactly at CENTER, so each scroll must settle fully before card() is
 * called; drag() and idle() step the main looper for that. setUp loads the server's data into the
 * database and empties the shared OrderManager singleton, which would otherwise carry orders from
 * one test into the next.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.adapter.DishDetailsRecommendAdapter;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.view.ComboChooseView;
import com.mirarex.emenu.view.CoverFlowGallery;
import com.mirarex.emenu.view.SwipeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the dish details cover flow, started as HomeDishPageFragment starts it. */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DishDetailsActivityTest extends ServerTestBase {

	/** app:centerPosition of activity_dish_details3 (mdpi: px == dp) */
	private static final int CENTER = 400;

	/**
	 * Set by open(), which builds a fresh activity each time, so where a test opens twice the
	 * earlier one is finished first.
	 */
	private DishDetailsActivity mActivity;

	@Before
	public void setUp() throws Exception {
		loadAllData();
		OrderManager.getInstance().clear();
	}

	/**
	 * Rebuilds the same list the activity pages through, so position names the dish the intent
	 * carries. An empty or null search means category mode, and anything else means search mode,
	 * with ctId passed only as an extra.
	 */
	private void open(int ctId, int position, String search) {
		List<Dish> dishes = search == null || search.isEmpty() ? ApiDishDb.getDishesByCategory(mContext, ctId)
				: ApiDishDb.getDishesBySearch(mContext, search);
		Intent i = new Intent(mContext, DishDetailsActivity.class);
		i.putExtra("dish_cs_id", dishes.get(position).cs_id);
		i.putExtra("dish_ct_id", ctId);
		i.putExtra("dish_position", position);
		i.putExtra("search_filter", search);
		mActivity = Robolectric.buildActivity(DishDetailsActivity.class, i).setup().get();
		idle();
	}

	/**
	 * One second of looper time lets posted layout, scroll and comment-loading work run before
	 * assertions.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The card whose left edge is at the gallery's centre position. */
	private View card() {
		// Only an exact match counts, so a card left mid-scroll or a few pixels off centre makes
		// this throw rather than return a neighbour.
		CoverFlowGallery gallery = (CoverFlowGallery) mActivity.findViewById(R.id.gallery);
		for (int i = 0; i < gallery.getChildCount(); i++) {
			if (gallery.getChildAt(i).getLeft() == CENTER) {
				return gallery.getChildAt(i);
			}
		}
		throw new AssertionError("no centred card");
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private Dish dish(int ctId, int position) {
		return ApiDishDb.getDishesByCategory(mContext, ctId).get(position);
	}

	/**
	 * Slides from x 640 by dx in ten equal moves 100 ms apart, draining the looper after each so
	 * the gallery follows the finger. For example, dx -500 goes to 590, 540 and so on down to 140.
	 * The release comes a second after the last move, at the same final x.
	 */
	private void drag(int dx) {
		CoverFlowGallery gallery = (CoverFlowGallery) mActivity.findViewById(R.id.gallery);
		long t = SystemClock.uptimeMillis();
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 640, 300, 0));
		for (int s = 1; s <= 10; s++) {
			gallery.onTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, 640 + dx * s / 10, 300, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 640 + dx, 300, 0));
		// the host draws no frames, so the snap is stepped here as each frame would
		for (int f = 0; f < 50; f++) {
			// Fifty 16 ms steps give the snap 800 ms of scroller time, each followed by the
			// computeScroll call a drawn frame would make.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			gallery.computeScroll();
		}
		idle();
	}

	/**
	 * Down and up at the same instant and point make a tap with no movement; x 640 is mid-screen
	 * and y picks the spot.
	 */
	private void tap(int y) {
		CoverFlowGallery gallery = (CoverFlowGallery) mActivity.findViewById(R.id.gallery);
		long t = SystemClock.uptimeMillis();
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 640, y, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 640, y, 0));
		idle();
	}

	@Test
	public void opensAtTappedDishPagesThroughAndOrders() throws Exception {
		// Category 1, position 1: the first centred card must be the tapped dish, not the list's
		// first one.
		open(1, 1, null);
		assertEquals(dish(1, 1).c_name, text(card(), R.id.dish_name));

		// One drag of -500 pages forward exactly one card, to position 2.
		drag(-500);
		View card = card();
		Dish next = dish(1, 2);
		assertEquals(next.c_name, text(card, R.id.dish_name));

		// Two adds and then two minuses must bring the count back to 0, checked in OrderManager by
		// cs_code and on the card's count label.
		card.findViewById(R.id.add).performClick();
		card.findViewById(R.id.add).performClick();
		idle();
		assertEquals(2.0, OrderManager.getInstance().getCountByCSCode(next.cs_code), 0);
		assertEquals("2", text(card, R.id.count));
		card.findViewById(R.id.minus).performClick();
		card.findViewById(R.id.minus).performClick();
		idle();
		assertEquals(0.0, OrderManager.getInstance().getCountByCSCode(next.cs_code), 0);

		// a drag that stops just short of the next card still lands it on the centre
		drag(-490);
		assertEquals(dish(1, 3).c_name, text(card(), R.id.dish_name));
		// the cards keep their own size, and setting the adapter again keeps the card in place
		assertEquals(480, card().getMeasuredWidth());
		CoverFlowGallery gallery = (CoverFlowGallery) mActivity.findViewById(R.id.gallery);
		// Setting the same adapter again makes the gallery rebuild its children, and the centred
		// dish must still be the one at position 3.
		gallery.setAdapter(gallery.getAdapter());
		idle();
		assertEquals(dish(1, 3).c_name, text(card(), R.id.dish_name));
		// a tap on the card's top edge stays, one on the blank below it goes back
		tap(5);
		// Finishing, not a started activity, is how going back shows, so the first tap must leave
		// isFinishing false.
		assertFalse(mActivity.isFinishing());
		tap(770);
		assertTrue(mActivity.isFinishing());

		// from the search page: the search's hits, at the tapped one
		mActivity.finish();
		// ctId -100 is only passed through; the hits come from the search text.
		open(-100, 1, "鸡");
		assertEquals(ApiDishDb.getDishesBySearch(mContext, "鸡").get(1).c_name, text(card(), R.id.dish_name));
	}

	@Test
	public void soldOutDishCannotBeOrdered() throws Exception {
		// request 102 marks the server's sold-out codes in the database
		final boolean[] done = new boolean[1];
		// The callback runs once the sold-out reply has been handled, so waiting on done orders
		// the database change before the list is read.
		SocketRequestController.getSoldOutCartes(mContext, r -> done[0] = true);
		waitUntil(() -> done[0]);
		List<Dish> dishes = ApiDishDb.getDishesByCategory(mContext, 1);
		int p = 0;
		// Scans for the first dish in category 1 with cs_state 1. If none is marked, get() runs
		// past the end and the test fails with an index error.
		while (dishes.get(p).cs_state != 1) {
			p++;
		}
		open(1, p, null);
		card().findViewById(R.id.add).performClick();
		idle();
		// Add on a sold-out card must show the sold-out toast and leave no order at all in
		// OrderManager.
		assertEquals(mActivity.getString(R.string.dish_details_guqing), ShadowToast.getTextOfLatestToast());
		assertEquals(0.0, OrderManager.getInstance().getOrdersCount(), 0);
	}

	/**
	 * Counts the server's comments for dish cId, so a newly sent comment shows as a rise of
	 * exactly one.
	 */
	private int serverComments(int cId) {
		int n = 0;
		for (JsonObject c : sServer.comments()) {
			if (c.get("c_id").getAsInt() == cId) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void commentsComeFromServerAndNewOnesAndRecommendsReachIt() throws Exception {
		open(1, 0, null);
		final int shown = serverComments(dish(1, 0).c_id);
		final ListView comments = (ListView) card().findViewById(R.id.list_comment);
		// Comments load asynchronously; the list must reach the server's count for this dish, and
		// that count must be non-zero for the check to mean anything.
		waitUntil(() -> comments.getAdapter().getCount() == shown);
		assertTrue(shown > 0);

		// page on to a card whose view the gallery recycled, and comment there; the text left
		// unsent on the first card does not come with its view
		((EditText) card().findViewById(R.id.et_comment)).setText("好吃");
		drag(-500);
		drag(-500);
		drag(-500);
		final Dish dish = dish(1, 3);
		assertEquals(dish.c_name, text(card(), R.id.dish_name));
		final int before = serverComments(dish.c_id);
		EditText field = (EditText) card().findViewById(R.id.et_comment);
		// The recycled view must arrive with an empty field, not with the "好吃" typed on position
		// 0.
		assertEquals("", field.getText().toString());
		field.setText("好吃 ");
		assertEquals("好吃 ", field.getText().toString()); // a space typed after a word stays
		// The field now reads "好吃 再来<' ", but the server must receive "好吃 再来": the sent text loses
		// the '<', the quote and the trailing space, while the inner space stays.
		field.append("再来<' ");
		card().findViewById(R.id.send_comment).performClick();
		// Any toast ends the wait, so the next line fails if that first toast is not the success
		// text.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(mActivity.getString(R.string.dish_details_send_comment_success), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, serverComments(dish.c_id));
		JsonObject sent = sServer.comments().get(sServer.comments().size() - 1);
		assertEquals("好吃 再来", sent.get("cc_content").getAsString());

		// the card shows the dish's comments when it is shown again
		mActivity.finish();
		// A fresh activity at position 3 must load the new total of before + 1 from the server.
		open(1, 3, null);
		final ListView again = (ListView) card().findViewById(R.id.list_comment);
		waitUntil(() -> again.getAdapter().getCount() == before + 1);

		ListView recommends = (ListView) card().findViewById(R.id.list_recommend);
		int n = sServer.recommends().size();
		// The row is built unattached through the adapter and then clicked at position 0. The new
		// server recommendation must carry that row's text and the shown dish's cs_id.
		View row = recommends.getAdapter().getView(0, null, recommends);
		recommends.performItemClick(row, 0, 0);
		waitUntil(() -> mActivity.getString(R.string.dish_details_send_recommend_success)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n + 1, sServer.recommends().size());
		JsonObject r = sServer.recommends().get(n);
		assertEquals(text(row, R.id.recommend), r.get("comment").getAsString());
		assertEquals(dish.cs_id, r.get("cs_id").getAsInt());

		// the list given to the adapter, changed and given again, keeps its texts
		List<String> texts = new ArrayList<String>();
		// setData is given the very list the adapter was built on, after one add, and the count
		// must be 1, neither lost nor doubled.
		DishDetailsRecommendAdapter own = new DishDetailsRecommendAdapter(mActivity, texts);
		texts.add(r.get("comment").getAsString());
		own.setData(texts);
		assertEquals(1, own.getCount());

		// a swipe view made in code fills its size and closes the back view down to its bar
		SwipeView swipe = new SwipeView(mActivity, R.layout.dish_details_front, R.layout.dish_details_back);
		// Fixed 480×760 params give known numbers: the front child must fill 760, and the back
		// child must sit 760 minus the bar's height down, leaving only the bar in view.
		mActivity.addContentView(swipe, new ViewGroup.LayoutParams(480, 760));
		idle();
		swipe.closeBackView();
		assertEquals(760, swipe.getChildAt(0).getHeight());
		assertEquals(760 - swipe.findViewById(R.id.bar).getHeight(), swipe.getChildAt(1).getY(), 0);
	}

	@Test
	public void setMealFlipsToItsPanelsAndWeighedDishToItsList() throws Exception {
		List<Dish> dishes = ApiDishDb.getDishesByCategory(mContext, 2);
		int combo = 0;
		int weighed = 0;
		// Keeps the last set meal and the last weighed dish of category 2; where there is none,
		// that index stays 0.
		for (int p = 0; p < dishes.size(); p++) {
			if (dishes.get(p).cs_iscombo) {
				combo = p;
			}
			if (dishes.get(p).cs_isweigh) {
				weighed = p;
			}
		}
		// a weighed order that has been weighed
		OrderItem w = new OrderItem(dishes.get(weighed));
		OrderManager.getInstance().addOrder(w);
		// Weigh state 2 and a weight of 1.5 are set on the manager's own stored item, then handed
		// back through setOrderWeighState.
		w = OrderManager.getInstance().getWeighOrders(w.dish.cs_id).get(0);
		w.weighState = 2;
		w.weight = 1.5;
		OrderManager.getInstance().setOrderWeighState(w);
		// and an ordered set meal
		OrderItem c = new OrderItem(mContext, dishes.get(combo));
		// Gives the set meal one chosen dish so it is ordered; 1001 passes straight to
		// addComboCarteItem.
		c.addComboCarteItem(c.dish.cs_id, 1001, new Order());
		OrderManager.getInstance().addOrder(c);

		open(2, combo, null);
		View card = card();
		// On a set meal, add swaps the card's swipe view for the choose panel instead of ordering.
		// The panel's title starts with the set meal's name, and its group list fills with two
		// groups.
		card.findViewById(R.id.add).performClick();
		idle();
		View choose = card.findViewById(R.id.ccv_combo_choose_layout);
		assertEquals(View.VISIBLE, choose.getVisibility());
		assertEquals(View.INVISIBLE, card.findViewById(R.id.swipe_view).getVisibility());
		assertTrue(text(choose, R.id.tv_combo_name).startsWith(dishes.get(combo).c_name));
		waitUntil(() -> ((ListView) choose.findViewById(R.id.lv_combo_group)).getCount() == 2);
		// a set meal without dishes, then this one again, in the same panel
		ComboChooseView panel = (ComboChooseView) choose;
		// Price 0 and the weighed dish's cs_id load a set meal with no groups, so the empty label
		// shows. Reloading the real set meal must hide the label and refill both groups.
		panel.setComboData("空套餐", 0, dishes.get(weighed).cs_id);
		waitUntil(() -> choose.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		panel.setComboData(dishes.get(combo).c_name, dishes.get(combo).cs_price, dishes.get(combo).cs_id);
		waitUntil(() -> ((ListView) choose.findViewById(R.id.lv_combo_group)).getCount() == 2);
		assertEquals(View.GONE, choose.findViewById(R.id.tv_empty).getVisibility());

		choose.findViewById(R.id.iv_back).performClick();
		idle();
		assertEquals(View.VISIBLE, card.findViewById(R.id.swipe_view).getVisibility());
		assertEquals(View.INVISIBLE, choose.getVisibility());

		// With a set meal ordered, minus opens the delete panel rather than lowering a count.
		card.findViewById(R.id.minus).performClick();
		idle();
		assertEquals(View.VISIBLE, card.findViewById(R.id.cdv_combo_delete_layout).getVisibility());
		// delete all removes the set meal and tells it once
		int toasts = ShadowToast.shownToastCount();
		card.findViewById(R.id.cdv_combo_delete_layout).findViewById(R.id.tv_delete_all).performClick();
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(mActivity.getString(R.string.combo_delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, OrderManager.getInstance().getComboOrders(c.dish.cs_id).size());

		mActivity.finish();
		open(2, weighed, null);
		card = card();
		// For a dish already weighed, minus opens the weigh list holding its single weighed order.
		card.findViewById(R.id.minus).performClick();
		idle();
		View weigh = card.findViewById(R.id.weigh_carte_layout);
		assertEquals(View.VISIBLE, weigh.getVisibility());
		assertEquals(1, ((ListView) weigh.findViewById(R.id.weigh_carte_list)).getAdapter().getCount());
	}
}
