/*
 * Lists combo group names in a plain list with one highlighted row, drawn with a white background
 * and red text, while the others are transparent with grey text. highLightItem moves the highlight
 * and redraws. setData replaces the rows in the adapter's own list. Views are recycled through the
 * private ViewHolder stored as each row's tag.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.ComboGroup;

import java.util.ArrayList;
import java.util.List;

public class ComboGroupListAdapter extends BaseAdapter {

	private Resources mResources;
	private LayoutInflater mInflater;

	/**
	 * Starts at 0, so the first group is highlighted before any call to highLightItem; setData
	 * does not change it, so a position past the new end highlights nothing.
	 */
	private int mHighLightPosition = 0;

	private List<ComboGroup> mComboGroups;

	public ComboGroupListAdapter(Context context, List<ComboGroup> comboGroups) {
		mInflater = LayoutInflater.from(context);
		mResources = context.getResources();

		if (comboGroups == null) {
			mComboGroups = new ArrayList<ComboGroup>();
		} else {
			// The caller's list is kept by reference; setData clears and refills that same list.
			mComboGroups = comboGroups;
		}
	}

	@Override
	public int getCount() {
		return mComboGroups.size();
	}

	@Override
	public ComboGroup getItem(int position) {
		return mComboGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row has its TextView looked up once and cached in the tag; recycled rows read it
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.combo_group_list_item, parent,
					false);
			
			viewHolder = new ViewHolder();
			viewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ComboGroup comboGroup = mComboGroups.get(position);
		viewHolder.tvGroupName.setText(comboGroup.cg_name);

		if (mHighLightPosition == position) {
			convertView.setBackgroundColor(mResources.getColor(R.color.white));
			viewHolder.tvGroupName.setTextColor(mResources
					.getColor(R.color.combo_text_red));
		} else {
			convertView.setBackgroundColor(mResources
					.getColor(R.color.transparent));
			viewHolder.tvGroupName.setTextColor(mResources
					.getColor(R.color.combo_text_gray));
		}
		return convertView;
	}

	public void highLightItem(int position) {
		mHighLightPosition = position;
		notifyDataSetChanged();
	}

	public void setData(List<ComboGroup> comboGroups) {
		// The very list given to the constructor is copied before clear empties it.
		if (comboGroups == mComboGroups) {
			comboGroups = new ArrayList<ComboGroup>(comboGroups);
		}
		mComboGroups.clear();
		// A null or empty list leaves no rows.
		if (comboGroups != null && comboGroups.size() > 0) {
			mComboGroups.addAll(comboGroups);
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public TextView tvGroupName;
	}
}
