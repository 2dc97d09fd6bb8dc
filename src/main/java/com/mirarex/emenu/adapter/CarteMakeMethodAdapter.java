/*
 * Adapts a list of MakeTaste entries into cells of the dish-remark popup, one TextView showing
 * mt_name per entry.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.MakeTaste;

import java.util.List;

/**
 * 菜品备注弹窗中的口味列表，每格显示 mt_name
 */
public class CarteMakeMethodAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MakeTaste> mList;

	public CarteMakeMethodAdapter(Context context, List<MakeTaste> list) {
		mInflater = LayoutInflater.from(context);
		// setData also notifies observers, so swapping the list later refreshes the grid; the list
		// must not be null because getCount reads its size.
		setData(list);
	}

	public void setData(List<MakeTaste> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item layout's root must itself be a TextView, since the recycled view is cast
			// directly below.
			convertView = mInflater.inflate(R.layout.carte_make_method_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).mt_name);
		return convertView;
	}
}
