/*
 * Shows table types as a horizontally scrolling strip of radio tabs, kept in step with a ViewPager
 * of TableFragment pages. It also shows a checkbox that stores the "bind_table" preference as "1"
 * or "0". Types come from the local database. If the database gives none, they are fetched over
 * the socket, table infos are fetched next, and views are built only after both succeed. The
 * static `tableTypeList` is shared with the static pager adapter, so it must hold the types before
 * the adapter is created. Each tab's id equals its index, which ties checked ids to pager
 * positions.
 */
package com.mirarex.emenu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.TableType;
import com.mirarex.emenu.provider.api.ApiTableTypeDb;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiTableInfo;
import com.mirarex.emenu.socket.api.ApiTableType;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class IsBindTableActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	public static final String BUNDLE_ARG_TABLECODE = "tableCode";
	public static String TAG = IsBindTableActivity.class.getSimpleName();
	public static String[] tabTitle = {"选项1", "选项2", "选项3", "选项4", "选项5"};
	/**
	 * Static so the static adapter can read it. `getItem` and `getCount` read it on every call.
	 */
	public static List<TableType> tableTypeList = new ArrayList<TableType>();
	private IsBindTableActivity context = this;
	private SyncHorizontalScrollView mHsv; 
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	private CheckBox isBind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_pad_position);
		initData();
	}
	private void initData() {
		tableTypeList = ApiTableTypeDb.getTableTypes(context);
		// A null or empty result switches to the network path, and views are not built until that
		// path succeeds.
		if (tableTypeList!=null&&tableTypeList.size()>0) {
			findViewById();
			initView();
			setListener();
		} else {
			getTableType();
		}
	}

	public void getTableType() { 
		SocketRequestController.getTableTypes(this, new SocketResponseListener<ApiTableType.ApiTableTypeResponse>() {
			@Override
			public void onResult(ApiTableType.ApiTableTypeResponse response) {
				// On failure nothing is built and the screen stays empty. The toast shows the
				// server message in both cases.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {// 联网成功
					Log.i(TAG, "response.list = " + response.list);
					// The list is replaced before `getTableInfo`. That call's own list is only
					// logged.
					tableTypeList = response.list;
					getTableInfo();
				} 
				toast(response.getRetInfo());
			}
		});
	}
	
	
	public void getTableInfo() {
		SocketRequestController.getTableInfos(this, new SocketResponseListener<ApiTableInfo.ApiTableInfoResponse>() {
			@Override
			public void onResult(ApiTableInfo.ApiTableInfoResponse response) {
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {// 联网成功
					Log.i(TAG, "response.list = " + response.list);
					findViewById();
					initView();
					setListener();
				} 
				toast(response.getRetInfo());
			}
		});
	}
	
	
	
	private void findViewById() {
		// find views
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content); 
		mViewPager = (ViewPager) findViewById(R.id.mViewPager); 
		isBind= (CheckBox) findViewById(R.id.is_bind);
	}

	private void initView() { 
		isBind.setOnCheckedChangeListener(this);
		// With the default "0" a never-set preference shows unchecked. The listener is attached
		// first, so `setChecked(true)` from unchecked writes "1" back through `onCheckedChanged`.
		if (PreferenceUtils.getString(context,"bind_table", "0").equals("1")) {
			isBind.setChecked(true);
		} else {
			isBind.setChecked(false);
		}
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewTreeObserver vto = mHsv.getViewTreeObserver(); 
		// The strip width is known only after layout. The listener removes itself, so it runs
		// once. Each tab gets a quarter of the width; for example, 800 px gives 200 px tabs, four
		// visible at a time.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
				mHsv.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				int width = mHsv.getMeasuredWidth(); 
				Log.e(TAG, "mHsv.width="+width);
				// 设置内容的宽度
				initNavigationHSV(width/4); 
			} 
		}); 
		
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager()); 
		mViewPager.setAdapter(mAdapter); 
	} 
	
	private void initNavigationHSV(int width) {
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tableTypeList.size(); i++) { 
			RadioButton rb = (RadioButton) mInflater.inflate( R.layout.nav_radiogroup_item, null); 
			if(i==0)  {
				rb.setChecked(true);
				rb.setTextColor(context.getResources().getColor(R.color.table_type_color));
				rb.setBackgroundResource(R.drawable.table_tab_press);
			} else {
				rb.setChecked(false);
				rb.setTextColor(context.getResources().getColor(R.color.table_type_color));
				rb.setBackgroundResource(context.getResources().getColor(android.R.color.transparent));
			}
			// Using the index as id lets a checked id serve directly as a pager position and a
			// child index.
			rb.setId(i); 
			rb.setText(tableTypeList.get(i).tt_name);
			rb.setSingleLine(true);
			rb.setMarqueeRepeatLimit(100);
			rb.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}
	
	private void setListener() { 
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
			@Override public void onPageScrollStateChanged(int state) { }
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageSelected(int position) {
				// Only backgrounds follow page swipes. The radio group's checked state is not
				// changed here.
				int tableCount = rg_nav_content.getChildCount();
				Log.i(TAG, "桌台类别个数==="+tableCount);
				for (int i = 0; i < tableCount; i++) {
					if (rg_nav_content != null && rg_nav_content.getChildCount() > position && i == position) {
						 rg_nav_content.getChildAt(i).setBackgroundResource(R.drawable.table_tab_press);
					} else {
						rg_nav_content.getChildAt(i).setBackgroundResource(android.R.color.transparent);
					}
				}
			} 
		}); 
		 
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rg_nav_content.getChildAt(checkedId) != null) { 
					mViewPager.setCurrentItem(checkedId); 
					currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
					// 只有一个类别时没有第二个按钮，偏移量按0计算
					View second = rg_nav_content.getChildAt(1);
					int secondLeft = second != null ? second.getLeft() : 0;
					// For the first two tabs the target is 0 minus the second tab's left.
					// Otherwise it is the checked tab's left minus the second tab's left. Example
					// with 200 px tabs: tab 3 has left 600 and the second tab has left 200, so the
					// strip scrolls to 400, leaving one tab visible before the checked one.
					mHsv.smoothScrollTo(( checkedId >1? currentIndicatorLeft:0)-secondLeft, 0);
					for (int i=0; i<group.getChildCount(); i++) {
						RadioButton rb = (RadioButton)  group.getChildAt(i);
						if (rb.getId()==checkedId) {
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
	
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter{ 
		public TabFragmentPagerAdapter(FragmentManager fm) { 
			super(fm); 
		} 
		
		@Override 
		public Fragment getItem(int position) { 
			// 生成与桌台类型数目相同的标签页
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

	/**
	 * Opens settings and closes this screen, so going back from settings does not return here.
	 */
	public void backSet(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		finish();
	}

	public void backSetOne(View view) {
		finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Only the `is_bind` checkbox writes the preference; other buttons are ignored.
		switch (compoundButton.getId()) {
		case R.id.is_bind:
			if(isChecked){
				PreferenceUtils.putString(context, "bind_table", "1");
			} else {
				PreferenceUtils.putString(context, "bind_table", "0");
			}
			break;

		default:
			break;
		}
		
	}
}
