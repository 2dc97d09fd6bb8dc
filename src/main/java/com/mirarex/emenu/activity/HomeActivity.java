/*
 * Builds the home screen: one ViewPager page of dishes per top-level category read from
 * ApiCarteTypeDb, a row of category tabs kept in step with the pager, a search overlay backed by a
 * separate search-mode fragment, and a bottom bar showing the order count and total. The activity
 * listens to the shared OrderManager singleton, registering in onCreate and unregistering in
 * onDestroy, and refreshes the bottom bar on every order event. Rotate state and search visibility
 * are its two UI modes, and back presses unwind the rotate state first, then search, then close
 * the activity.
 */
package com.mirarex.emenu.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.fragment.HomeDishPageFragment;
import com.mirarex.emenu.model.CarteType;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiCarteTypeDb;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.view.GuideRelativeLayout;
import com.mirarex.emenu.view.MyPopupWindow;
import com.mirarex.emenu.view.RotateImageView;
import com.mirarex.emenu.view.SearchBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：每个顶级分类一页菜品，搜索，底部点单栏（份数、合计，旋转按钮展开推荐、已点菜单、设置）
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		OrderManager.OnOrderChangedListener {
	private static final String TAG = "HomeActivity";

	/** 底部旋转按钮展开状态，RootView 在此状态下把底部栏以外的触摸当作返回 */
	public boolean isRotateState = false;

	private HomeActivity mContext = this;
	private OrderManager mOrderManager;
	/**
	 * Fragments handed to the pager adapter, indexed like the category tabs; getItem returns these
	 * same instances rather than building new ones.
	 */
	private List<HomeDishPageFragment> mPages = new ArrayList<HomeDishPageFragment>();
	private ViewPager mViewPager;
	private LinearLayout mCategoryLayout;
	private SearchBar mSearchBar;
	private View mSearchLayout;
	private HomeDishPageFragment mSearchFragment;
	private View mBottomBar;
	private View mBottomActions;
	private RotateImageView mRotateButton;
	private TextView mOrderCount;
	private TextView mOrderTotal;
	private GuideRelativeLayout mGuideLayout;
	private MyPopupWindow mPopupWindow;
	/**
	 * Reused by getBottomLocation on every touch so no objects are allocated per event; callers
	 * get the same Rect each time and must not keep it across calls.
	 */
	private Rect mBottomRect = new Rect();
	private int[] mLocation = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);
		mOrderManager = OrderManager.getInstance();
		findView();
		initPages();
		initSearch();
		// Registration comes after findView because the callbacks write to mOrderCount and
		// mOrderTotal; updateBottomBar then shows whatever order state existed before registering.
		mOrderManager.registerOnOrderChangedListener(this);
		updateBottomBar();
		update();
	}

	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mCategoryLayout = (LinearLayout) findViewById(R.id.category_layout);
		mSearchBar = (SearchBar) findViewById(R.id.search_bar);
		mSearchLayout = findViewById(R.id.search_layout);
		mBottomBar = findViewById(R.id.bottom_bar);
		mBottomActions = findViewById(R.id.bottom_actions);
		mRotateButton = (RotateImageView) findViewById(R.id.rotate);
		mOrderCount = (TextView) findViewById(R.id.order_count);
		mOrderTotal = (TextView) findViewById(R.id.order_total);
		mGuideLayout = (GuideRelativeLayout) findViewById(R.id.guide);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.recommend).setOnClickListener(this);
		findViewById(R.id.order).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		mRotateButton.setOnClickListener(this);
		mGuideLayout.setOnClickListener(this);
	}

	/**
	 * 每个顶级分类一页，分类名排成一行用来切换页面
	 */
	private void initPages() {
		// Each category yields a page whose fragment receives the category's ct_id as
		// "dish_ct_id", plus a tab at the same index; an empty list leaves the pager with no
		// pages.
		List<CarteType> carteTypes = ApiCarteTypeDb.getCarteTypes(mContext);
		for (int i = 0; i < carteTypes.size(); i++) {
			HomeDishPageFragment page = new HomeDishPageFragment();
			Bundle args = new Bundle();
			args.putInt("dish_ct_id", carteTypes.get(i).ct_id);
			page.setArguments(args);
			mPages.add(page);

			TextView tab = new TextView(mContext);
			tab.setText(carteTypes.get(i).ct_name);
			tab.setTextColor(getResources().getColorStateList(R.color.home_category_text));
			tab.setTextSize(20);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			// The tab's index is stored as an Integer tag so the shared click logic can move the
			// pager to it.
			tab.setTag(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			mCategoryLayout.addView(tab, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages.get(position);
			}

			@Override
			public int getCount() {
				return mPages.size();
			}
		});
		// Swipes update the tabs too, so tab clicks and swipes both end in selectTab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// No page-change event fires for the initial page, so the first tab is selected by hand.
		selectTab(0);

		// 菜品第一次显示出来时展示一次引导
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener runs on every layout pass until the current page reports a
						// guide rectangle; only then does it remove itself, so the guide overlay
						// is shown at most once per activity instance.
						Rect rect = mPages.isEmpty() ? null : mPages.get(mViewPager.getCurrentItem()).getGuideRect();
						if (rect != null) {
							mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							mGuideLayout.setBlankArea(rect);
							mGuideLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void selectTab(int position) {
		// Marks exactly one tab selected so the color state list highlights it; an out-of-range
		// position leaves every tab unselected.
		for (int i = 0; i < mCategoryLayout.getChildCount(); i++) {
			mCategoryLayout.getChildAt(i).setSelected(i == position);
		}
	}

	/**
	 * 搜索页是一个搜索模式的 HomeDishPageFragment，搜索框的文字变化时重新搜索
	 */
	private void initSearch() {
		// IN_SEARCH in place of a category id puts the fragment in search mode; it lives in
		// search_layout, which stays hidden until enterSearch.
		mSearchFragment = new HomeDishPageFragment();
		Bundle args = new Bundle();
		args.putInt("dish_ct_id", HomeDishPageFragment.IN_SEARCH);
		mSearchFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.search_layout, mSearchFragment)
				.commit();
		mSearchBar.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing only triggers a search while the overlay is visible, which is what lets
				// leaveSearch clear the text without starting a search.
				if (isInSearch()) {
					mSearchFragment.restartSearch(s.toString());
				}
			}
		});
	}

	private boolean isInSearch() {
		return mSearchLayout.getVisibility() == View.VISIBLE;
	}

	private void enterSearch() {
		// Collapses the bottom actions first so the two modes never show at the same time.
		setRotateState(false);
		if (!isInSearch()) {
			mSearchBar.show();
			mSearchLayout.setVisibility(View.VISIBLE);
			// The watcher ignored edits made while the overlay was hidden, so the current text is
			// searched explicitly on entry.
			mSearchFragment.restartSearch(mSearchBar.getEditText().getText().toString());
		}
	}

	private void leaveSearch() {
		// The overlay is hidden before the text is cleared; in the reverse order, clearing would
		// run an empty search through the watcher.
		mSearchLayout.setVisibility(View.GONE);
		mSearchBar.getEditText().setText("");
		mSearchBar.hide();
	}

	private void setRotateState(boolean rotate) {
		// The public flag, the button's rotation and the visibility of the bottom actions are
		// always changed together here so they never disagree.
		isRotateState = rotate;
		mRotateButton.setRotate(rotate);
		mBottomActions.setVisibility(rotate ? View.VISIBLE : View.GONE);
	}

	/**
	 * 底部栏在屏幕上的位置（RootView 每次触摸都会调用）
	 */
	public Rect getBottomLocation() {
		// Converts the bar's on-screen position and size into absolute bounds, e.g. a bar at (0,
		// 1100) sized 800x100 gives Rect(0, 1100, 800, 1200).
		mBottomBar.getLocationOnScreen(mLocation);
		mBottomRect.set(mLocation[0], mLocation[1], mLocation[0] + mBottomBar.getWidth(),
				mLocation[1] + mBottomBar.getHeight());
		return mBottomRect;
	}

	/**
	 * 菜品列表最后一行下方留出的高度，免得被底部栏挡住
	 */
	public int getBottomHeight() {
		return getResources().getDimensionPixelSize(R.dimen.home_bottom_height);
	}

	private void updateBottomBar() {
		// The count goes through NumUtil.filterLastZero and the total arrives already formatted
		// from OrderManager; both fill placeholders in string resources.
		mOrderCount.setText(getString(R.string.home_order_count,
				NumUtil.filterLastZero(mOrderManager.getOrdersCount())));
		mOrderTotal.setText(getString(R.string.home_order_total, mOrderManager.getTotalPriceStr()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			enterSearch();
			break;
		case R.id.rotate:
			setRotateState(!isRotateState);
			break;
		case R.id.recommend:
			// 底部栏的推荐打开推荐弹窗；弹窗里的推荐按钮转发到这里时关闭它
			setRotateState(false);
			// The same id toggles the popup: when one is showing it is dismissed, otherwise a
			// fresh popup is inflated and anchored at the top right of the bottom bar's window.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				View contentView = LayoutInflater.from(mContext).inflate(
						R.layout.recommend_popup_window, null);
				mPopupWindow = new MyPopupWindow(mContext, contentView);
				mPopupWindow.showAtLocation(mBottomBar, Gravity.RIGHT | Gravity.TOP, 0, 0);
			}
			break;
		case R.id.order:
			// Every action that leaves the bar collapses the rotate state first, so returning to
			// this screen shows the bar closed.
			setRotateState(false);
			startActivity(new Intent(mContext, OrderDetailActivity.class));
			break;
		case R.id.setting:
			setRotateState(false);
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.guide:
			// Tapping anywhere on the guide overlay dismisses it; nothing shows it again, since
			// the layout listener has already removed itself.
			mGuideLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isRotateState) {
			setRotateState(false);
		} else if (isInSearch()) {
			leaveSearch();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onOrderChanged(Dish dish) {
		// All three order callbacks do the same refresh, because the bar only shows totals and
		// does not depend on which dish changed.
		updateBottomBar();
	}

	@Override
	public void onOrderReset() {
		updateBottomBar();
	}

	@Override
	public void onStashApply() {
		updateBottomBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the OrderManager singleton no longer holds a reference to this destroyed
		// activity.
		mOrderManager.unRegisterOnOrderChangedListener(this);
	}
}
