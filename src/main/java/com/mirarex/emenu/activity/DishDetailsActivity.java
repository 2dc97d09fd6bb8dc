/*
 * Full-screen dish gallery. It picks a dish list from the intent extras: a search filter overrides
 * the category, and a cs_id with no category overrides both. The list is shown in a cover-flow
 * gallery scrolled to the given position, and touching the gallery closes the screen. Analytics
 * page tracking runs in onResume and onPause.
 */
package com.mirarex.emenu.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.CoverFlowAdapter;
import com.mirarex.emenu.adapter.DishDetailsRecommendAdapter;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.view.CoverFlowGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DishDetailsActivity extends BaseActivity {
	private static final String TAG = "DishDetailsActivity3";
	private CoverFlowGallery mCoverFlowGallery;
	private DishDetailsRecommendAdapter mRecommendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_details3);
		
		int ct_id = getIntent().getIntExtra("dish_ct_id", -1);
		// Defaults to 0 when absent; the gallery scrolls to this index in whichever list is chosen
		// below.
		int position = getIntent().getIntExtra("dish_position", 0);
		String search_filter = getIntent().getStringExtra("search_filter");
		int cs_id = getIntent().getIntExtra("dish_cs_id", -1);
		mCoverFlowGallery = (CoverFlowGallery) findViewById(R.id.gallery);
		
		mRecommendAdapter = new DishDetailsRecommendAdapter(this, getRecommends());
		// The category load always runs first and may be replaced twice; for example, ct_id -1, no
		// filter and cs_id 7 end with a list holding only that dish, or an empty list if it is not
		// found.
		List<Dish> infos = ApiDishDb.getDishesByCategory(this, ct_id);
		if (!TextUtils.isEmpty(search_filter)) {//按搜索查询
		    infos = ApiDishDb.getDishesBySearch(this,search_filter);
		}
		if (ct_id == -1 && cs_id != -1) {//无分类时按规格显示那一道菜
		    infos = new ArrayList<Dish>();
		    Dish dish = ApiDishDb.getDish(this, cs_id);
		    if (dish != null) {
		        infos.add(dish);
		    }
		}
		CoverFlowAdapter adapter = new CoverFlowAdapter(this, infos, mRecommendAdapter);
		mCoverFlowGallery.setAdapter(adapter);
		mCoverFlowGallery.scrollToPosition(position);
		
		// A touch at any position closes the screen.
		mCoverFlowGallery.setOnTouchListener(new CoverFlowGallery.OnTouchListener() {
			@Override
			public void onTouch(int position) {
				onBackPressed();
			}
		});
	}

	/**
	 * Copies the string-array resource into a list for the recommend adapter.
	 */
	private List<String> getRecommends() {
		String[] list = getResources().getStringArray(R.array.dish_details_recommend_list);
		List<String> recommends = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			recommends.add(list[i]);
		}
		
		return recommends;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
