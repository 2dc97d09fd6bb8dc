/*
 * Shows a list of recommendation strings, one text row each. The list passed in is kept by
 * reference, or replaced by an empty one if null. setData swaps the contents and addData appends
 * at the end; both then call notifyDataSetChanged so the view redraws.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DishDetailsRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mRecommends;

	public DishDetailsRecommendAdapter(Context c, List<String> recommends) {
		mContext = c;
		if (recommends == null) {
			mRecommends = new ArrayList<String>();
		} else {
			mRecommends = recommends;
		}
	}

	@Override
	public int getCount() {
		return mRecommends.size();
	}

	@Override
	public String getItem(int position) {
		return mRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dish_details_recommend_adapter_item, null);
		}

		TextView tv_recommend = ViewHolder.get(convertView, R.id.recommend);
		tv_recommend.setText(mRecommends.get(position));

		return convertView;
	}

	public void setData(List<String> data) {
		// Null or empty input is ignored, so the shown recommendations stay; nothing here empties
		// the list.
		if (data == null || data.size() < 1) {
			return;
		}
		// The data may be the very list given to the constructor, so it is copied before clear
		// empties it.
		data = new ArrayList<String>(data);
		mRecommends.clear();
		mRecommends.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addData(String data) {
		// A single string is appended at the end with no sorting.
		mRecommends.add(data);
		notifyDataSetChanged();
	}
}
