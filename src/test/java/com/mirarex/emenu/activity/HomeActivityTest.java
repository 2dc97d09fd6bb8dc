/*
 * Starts HomeActivity over the server's loaded data on a 1280×800 mdpi landscape screen. It works
 * the dish grids inside the ViewPager's fragments, the search overlay and the rotate-state popup.
 * Tiles are found by dish-name prefix among laid-out grid children, so a tile exists only once its
 * grid has drawn it. Orders go to the shared OrderManager singleton, cleared in setUp, and the
 * bottom bar's count and total are read back as text.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.adapter.RecommendListAdapter;
import com.mirarex.emenu.model.Recommend;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.EMenuContract;
import com.mirarex.emenu.socket.SocketRequestController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7 and 9: the home screen's dish pages, search and recommendations. */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeActivityTest extends ServerTestBase {

	private HomeActivity mActivity;

	@Before
	public void setUp() throws Exception {
		loadAllData();
		OrderManager.getInstance().clear();
	}

	/**
	 * Waits for page 0's grid to lay out children, since tile lookups search children, not adapter
	 * items.
	 */
	private void start() throws Exception {
		mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil(() -> grid(0).getChildCount() > 0);
	}

	private void idle() {
		// Half a second of looper time runs the work posted by clicks and short animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private View view(int id) {
		return mActivity.findViewById(id);
	}

	private GridView grid(int page) {
		ViewPager pager = (ViewPager) view(R.id.pager);
		return (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gridview);
	}

	private GridView searchGrid() {
		return (GridView) view(R.id.search_layout).findViewById(R.id.gridview);
	}

	/** the tile whose name starts with name */
	private View tile(GridView grid, String name) {
		// Only children currently laid out are searched, so a dish not yet bound throws.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (text(grid.getChildAt(i), R.id.dish_name).startsWith(name)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String started() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start;
		// with none started it returns null and this throws. Short class names are relative to the
		// package, hence the leading dot in the expected names.
		return shadowOf(mActivity).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void pagesListDishesAndPlusMinusOrder() throws Exception {
		// The price of cs_id 1002 is changed in the provider before start, so the grid reads 19.9
		// from the database.
		ContentValues price = new ContentValues();
		price.put("cs_price", 19.9);
		mContext.getContentResolver().update(EMenuContract.CarteSpec.CONTENT_URI, price, "cs_id=?", new String[] { "1002" });
		start();
		// 热菜: the dishes of its two sub-categories, with prices and downloaded images
		assertEquals(5, grid(0).getAdapter().getCount());
		View tile = tile(grid(0), "宫保鸡丁");
		// the member price, marked VIP
		assertEquals("VIP", text(tile, R.id.dish_price_img));
		assertEquals("35", text(tile, R.id.dish_price));
		ImageView icon = (ImageView) tile.findViewById(R.id.dish_icon);
		// Waits until the icon no longer shows the default drawable, that is, until the downloaded
		// image has been set.
		waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.dish_detail_img_default);
		// the guide shows over the dishes; a tap closes it
		assertEquals(View.VISIBLE, view(R.id.guide).getVisibility());
		view(R.id.guide).performClick();
		assertEquals(View.GONE, view(R.id.guide).getVisibility());

		tile.findViewById(R.id.plus).performClick();
		tile.findViewById(R.id.plus).performClick();
		idle();
		assertEquals("2", text(tile, R.id.food_num));
		assertEquals(View.VISIBLE, tile.findViewById(R.id.minus).getVisibility());
		// After two plus clicks the count label contains 2 and the total ends in 76; only endings
		// are checked, so the currency prefix does not matter.
		assertTrue(text(view(R.id.bottom_bar), R.id.order_count).contains("2"));
		assertTrue(text(view(R.id.bottom_bar), R.id.order_total).endsWith("76"));
		tile.findViewById(R.id.minus).performClick();
		tile.findViewById(R.id.minus).performClick();
		idle();
		assertEquals(View.INVISIBLE, tile.findViewById(R.id.minus).getVisibility());
		// After two minus clicks the minus button hides and the total reads ¥0.
		assertTrue(text(view(R.id.bottom_bar), R.id.order_total).endsWith("¥0"));
		// 19.9 × 3 costs no cent to binary noise
		for (int i = 0; i < 3; i++) {
			// The tile is looked up again on each pass. In plain double arithmetic, 19.9 × 3 gives
			// 59.699999999999996, so the total must be rounded to show ¥59.7.
			tile(grid(0), "麻婆豆腐(小份)").findViewById(R.id.plus).performClick();
		}
		idle();
		// The first argument is the failure message, so a wrong total is printed.
		assertTrue(text(view(R.id.bottom_bar), R.id.order_total), text(view(R.id.bottom_bar), R.id.order_total).endsWith("¥59.7"));

		// a category name switches the page
		((ViewGroup) view(R.id.category_layout)).getChildAt(1).performClick();
		idle();
		assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());
		assertNotNull(tile(grid(1), "清蒸石斑鱼"));
	}

	@Test
	public void soldOutComboWeighedAndDetails() throws Exception {
		// request 102 marks the server's sold-out dish (虾饺) through the app's own path
		final boolean[] done = new boolean[1];
		SocketRequestController.getSoldOutCartes(mContext, r -> done[0] = true);
		waitUntil(() -> done[0]);
		start();
		View soldOut = tile(grid(0), "虾饺");
		// The sold-out marker shows, and plus starts an animation on the tile background instead
		// of ordering.
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.guqing).getVisibility());
		soldOut.findViewById(R.id.plus).performClick();
		assertNotNull(soldOut.findViewById(R.id.item_bg).getAnimation());
		idle();
		assertEquals(0.0, OrderManager.getInstance().getOrdersCount(), 0);

		tile(grid(0), "宫保鸡丁").findViewById(R.id.dish_icon).performClick();
		Intent i = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(DishDetailsActivity.class.getName(), i.getComponent().getClassName());
		// Tapping the icon starts DishDetailsActivity with the dish's cs_id, here 1001.
		assertEquals(1001, i.getIntExtra("dish_cs_id", 0));

		((ViewPager) view(R.id.pager)).setCurrentItem(1);
		idle();
		// On page 1, a set meal's plus opens ComboChooseActivity rather than ordering directly.
		tile(grid(1), "双人套餐").findViewById(R.id.plus).performClick();
		assertEquals(".activity.ComboChooseActivity", started());

		// a weighed dish, once weighed, opens its delete screen from minus
		View fish = tile(grid(1), "清蒸石斑鱼");
		// Plus first creates the weighed order; its state is then set to weighed so that minus
		// goes to the delete screen.
		fish.findViewById(R.id.plus).performClick();
		idle();
		OrderItem item = OrderManager.getInstance().getWeighOrders(1006).get(0);
		item.weighState = 2;
		item.weight = 1.5;
		OrderManager.getInstance().setOrderWeighState(item);
		fish.findViewById(R.id.minus).performClick();
		assertEquals(".activity.WeighCarteDeleteActivity", started());
	}

	@Test
	public void searchListsHighlightedHits() throws Exception {
		start();
		EditText edit = (EditText) view(R.id.search_edit);
		view(R.id.search).performClick();
		idle();
		assertEquals(View.VISIBLE, view(R.id.gridview_click).getVisibility());

		// Chinese name, English name, pinyin, initials
		String[][] cases = { { "tofu", "麻婆豆腐" }, { "baiqie", "白切鸡" }, { "xj", "虾饺" }, { "宫保", "宫保鸡丁" } };
		for (String[] c : cases) {
			edit.setText(c[0]);
			// c is captured fresh on each pass, and each term must bring the expected dish to the
			// first tile before the next term is typed.
			waitUntil(() -> searchGrid().getChildCount() > 0
					&& text(searchGrid().getChildAt(0), R.id.dish_name).startsWith(c[1]));
		}
		CharSequence name = ((TextView) searchGrid().getChildAt(0).findViewById(R.id.dish_name)).getText();
		// The last term "宫保" must be marked as one coloured span over the name's first two
		// characters.
		assertEquals(1, ((Spanned) name).getSpans(0, 2, ForegroundColorSpan.class).length);

		edit.setText("没有这道菜");
		// A term with no hits must show the empty label.
		waitUntil(() -> view(R.id.tv_search_empty).getVisibility() == View.VISIBLE);

		// back leaves search, and so does a tap on the dimmed background
		mActivity.onBackPressed();
		assertEquals(View.GONE, view(R.id.search_layout).getVisibility());
		view(R.id.search).performClick();
		idle();
		view(R.id.gridview_click).performClick();
		assertEquals(View.GONE, view(R.id.search_layout).getVisibility());
		// Neither back nor the background tap may finish the activity; both only hide the search
		// layout.
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void recommendationsPopupOrdersDish() throws Exception {
		start();
		view(R.id.rotate).performClick();
		assertEquals(View.VISIBLE, view(R.id.bottom_actions).getVisibility());
		// in rotate state a touch outside the bottom bar goes back
		long t = SystemClock.uptimeMillis();
		// A down event at (100, 100) goes through the root view, away from the bottom bar, and
		// must clear isRotateState.
		view(R.id.pager).getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertFalse(mActivity.isRotateState);

		view(R.id.rotate).performClick();
		view(R.id.recommend).performClick();
		// The popup is read as the latest popup window recorded on the application's shadow.
		PopupWindow popup = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// The list fills asynchronously with the server's two recommendations.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// newest first, so the server's first recommendation is the second row
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("宫保鸡丁(例)", text(row, R.id.dish_name));
		assertEquals("招牌必点", text(row, R.id.recommend));
		// the list given to an adapter, added to and given again, keeps its items
		List<Recommend> items = new ArrayList<Recommend>();
		RecommendListAdapter own = new RecommendListAdapter(mActivity, items);
		// Item 1 goes into a new list, which setData then receives back as the adapter's own list;
		// the count must be 1.
		items.add(((RecommendListAdapter) list.getAdapter()).getItem(1));
		own.setData(items);
		assertEquals(1, own.getCount());
		row.findViewById(R.id.choose).performClick();
		idle();
		// Choosing orders one unit of cs_code 80001, toasts success and makes the total end in 38.
		assertEquals(1.0, OrderManager.getInstance().getCountByCSCode("80001"), 0);
		assertEquals(mActivity.getString(R.string.recommend_choose_dish_success), ShadowToast.getTextOfLatestToast());
		assertTrue(text(view(R.id.bottom_bar), R.id.order_total).endsWith("38"));

		// the popup's own recommend button, forwarded to the screen, closes it
		popup.getContentView().findViewById(R.id.recommend).performClick();
		assertFalse(popup.isShowing());

		// Order and setting are each pressed after rotate, and each must start its own screen.
		view(R.id.rotate).performClick();
		view(R.id.order).performClick();
		assertEquals(".activity.OrderDetailActivity", started());
		view(R.id.rotate).performClick();
		view(R.id.setting).performClick();
		assertEquals(".activity.SettingActivity", started());
	}
}
