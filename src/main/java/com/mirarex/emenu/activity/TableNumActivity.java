/*
 * Shows the table categories as a horizontal strip of radio-button tabs above a ViewPager with one
 * TableFragment per category. Categories come first from the local store; if that yields null or
 * nothing, it requests the categories over the socket and then the table info, and builds the
 * screen only when both requests succeed. The list sits in the static tableTypeList, which the
 * static pager adapter reads directly for its page count and each page's tt_id. Views must be
 * bound before initView and setListener run. A page swipe clicks the matching tab, and checking a
 * tab moves the pager and scrolls the strip.
 */
package com.mirarex.emenu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.TableType;
import com.mirarex.emenu.provider.api.ApiTableTypeDb;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiTableInfo;
import com.mirarex.emenu.socket.api.ApiTableType;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.view.SyncHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐台选择界面
 */
public class TableNumActivity extends FragmentActivity {

	private TableNumActivity context = this;

	private SyncHorizontalScrollView mHsv;
	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private RadioGroup rg_nav_content;
	private RelativeLayout tableBg;
	public static String TAG = "TableNumActivity";
	public static final int TABLE_CHOOSE_REQUEST_CODE = 2;
	public static final int TABLE_CHOOSE_RESULT_CODE = 1;
	/**
	 * Key under which getItem stores the category's tt_id in each fragment's arguments.
	 */
	public static final String BUNDLE_ARG_TABLECODE = "tableCode";
	// 当前滑动标识
	private int currentIndicatorLeft = 0;

	public static String[] tabTitle = new String[] { "选项1", "选项2", "选项3", "选项4",
			"选项5" };
	/**
	 * Static so the static TabFragmentPagerAdapter can read it; it must hold the categories before
	 * setAdapter runs, because getCount and getItem index into it.
	 */
	public static List<TableType> tableTypeList=new ArrayList<TableType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_num);
		initData();
	}

	private void initData() {
		// 先从本地获取
		tableTypeList=ApiTableTypeDb.getTableTypes(context);
		if(tableTypeList!=null && tableTypeList.size()>0){
			// Binding comes first because initView and setListener dereference these fields.
			findViewById();
			initView();
			setListener();
		}else {
			getTableType();
		}
	}

	public void getTableType() {
		SocketRequestController.getTableTypes(this,
				new SocketResponseListener<ApiTableType.ApiTableTypeResponse>() {
					@Override
					public void onResult(ApiTableType.ApiTableTypeResponse response) {
						// The list is stored and the next request chained only on success, but the
						// toast with the server's message shows in either case.
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							tableTypeList = response.list;
							// The table info request is sent only after the categories arrived,
							// and the views are built only if it also succeeds, so any failure
							// leaves the screen without a pager.
							getTableInfo();
						}
						Toast.makeText(context, response.getRetInfo(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void getTableInfo() {
		SocketRequestController.getTableInfos(this,
				new SocketResponseListener<ApiTableInfo.ApiTableInfoResponse>() {
					@Override
					public void onResult(ApiTableInfo.ApiTableInfoResponse response) {
						if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
							Log.i(TAG, "response.list = " + response.list);
							// The table info response list is logged but not kept; success only
							// triggers the view setup.
							findViewById();
							initView();
							setListener();
							
						}
						Toast.makeText(context, response.getRetInfo(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Before the first layout builds the tabs this count is 0, so the loop does
				// nothing.
				int tableCount = rg_nav_content.getChildCount();
				Log.i(TAG, "桌台类别个数===" + tableCount);
				for (int i = 0; i < tableCount; i++) {
					if (rg_nav_content != null
							&& rg_nav_content.getChildCount() > position
							&& i == position) {
						// Clicking the radio button checks it, which runs onCheckedChanged and
						// keeps pager and tabs in step; the position check skips pages with no
						// tab.
						rg_nav_content.getChildAt(position)
								.performClick();
						rg_nav_content.getChildAt(i)
								.setBackgroundResource(R.drawable.table_tab_press);
					} else {
						rg_nav_content.getChildAt(i)
								.setBackgroundResource(android.R.color.transparent);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId doubles as a child index because initNavigationHSV sets each
						// tab's id to its position; an id with no child, such as -1 after the
						// check is cleared, is ignored.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							mViewPager.setCurrentItem(checkedId);

							currentIndicatorLeft = rg_nav_content
									.getChildAt(checkedId).getLeft();

							// Tabs 0 and 1 scroll to a negative x, which clamps to the start;
							// later tabs stay one tab width from the left. Example: with 200px
							// tabs from 0, tab 3 has left 600, tab 1 has left 200, so the strip
							// scrolls to 400.
							int x = (checkedId > 1) ? currentIndicatorLeft : 0;
							mHsv.smoothScrollTo(x
									- (rg_nav_content
											.getChildAt(1).getLeft()), 0);

							for (int i = 0; i < group.getChildCount(); i++) {
								RadioButton rb = (RadioButton) group
										.getChildAt(i);
								if (rb.getId() == checkedId) {
									// The text colour is the same in both branches; only the
									// background marks the checked tab.
									rb.setTextColor(context.getResources().getColor(R.color.table_type_color));
									rb.setBackgroundResource(R.drawable.table_tab_press);
								} else {
									rb.setTextColor(context.getResources().getColor(R.color.table_type_color));
									rb.setBackgroundResource(android.R.color.transparent);
								}
							}
						}
					}
				});
	}

	private void initView() {
		// The "table" extra picks the background: "init" or "order". Any other value, or none, keeps
		// the layout default.
		if (getIntent() != null) {
			if ("init".equals(getIntent().getStringExtra("table"))) {
				tableBg.setBackgroundResource(R.drawable.table_info_bg_1);
			} else if ("order".equals(getIntent().getStringExtra("table"))) {
				tableBg.setBackgroundResource(R.drawable.table_info_order_bg);
			}
		}
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The measured width is only known after layout, so the strip is built in a one-shot
		// layout listener that removes itself, giving each tab a quarter of the scroll view's
		// width.
		ViewTreeObserver vto = mHsv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mHsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = mHsv.getMeasuredWidth();
				initNavigationHSV(width / 4);
			}
		});

		// The pager gets its pages before the tabs exist, because the adapter reads the static
		// list, not the tab strip.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	private void initNavigationHSV(int width) {
		// Clearing first keeps a rebuild from appending a second set of tabs.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tableTypeList.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);

			// The first tab starts checked to match page 0, the pager's initial page.
			if (i == 0) {
				rb.setChecked(true);
				rb.setTextColor(context.getResources().getColor(R.color.table_type_color));
				rb.setBackgroundResource(R.drawable.table_tab_press);
			} else {
				rb.setChecked(false);
				rb.setTextColor(context.getResources().getColor(R.color.table_type_color));
				rb.setBackgroundResource(context.getResources().getColor(
						android.R.color.transparent));
			}

			// The index as id is what the check listener relies on to map a tab to a page.
			rb.setId(i);
			rb.setText(tableTypeList.get(i).tt_name);
			rb.setGravity(Gravity.CENTER);
			// 必须有
			rb.setSingleLine(true);
			rb.setMarqueeRepeatLimit(100);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			rg_nav_content.addView(rb);
		}
	}

	// 界面控件初始化
	private void findViewById() {
		mHsv = (SyncHorizontalScrollView) this.findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) this.findViewById(R.id.rg_nav_content);
		mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
		tableBg = (RelativeLayout) super.findViewById(R.id.table_bg);
	}

	public void close(View view) {
		context.finish();
	}

	/**
	 * Static, so it holds no activity reference and takes its data from the static list;
	 * FragmentPagerAdapter calls getItem only for positions whose fragment the manager does not
	 * already hold.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 新建一个Fragment来展示ViewPager item的内容，并传递参数
			Fragment ft = new TableFragment();
			Bundle args = new Bundle();
			args.putInt(BUNDLE_ARG_TABLECODE, tableTypeList.get(position).tt_id);
			ft.setArguments(args);
			return ft;

		}

		@Override
		public int getCount() {
			return tableTypeList.size();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to Umeng analytics; onResume reports the matching resume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
