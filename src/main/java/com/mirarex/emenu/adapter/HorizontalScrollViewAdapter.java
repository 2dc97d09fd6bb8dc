/*
 * Turns AdapterItem entries, each a diner count plus a checked flag, into views showing the number
 * and an arrow that marks the checked one.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarex.emenu.R;

import java.util.List;

/**
 * 就餐人数选择条的适配器，NumberChooseView 按位置逐个取视图（parent 为 null）
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AdapterItem> mList;

	public HorizontalScrollViewAdapter(Context context, List<AdapterItem> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AdapterItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the inflater has no root, so the layout parameters written on the
			// item's root in XML are not applied here.
			convertView = mInflater.inflate(R.layout.horizontal_scroll_view_item, parent, false);
		}
		AdapterItem item = mList.get(position);
		// 文字只能是人数本身，选中后会被 Integer.valueOf 解析
		((TextView) convertView.findViewById(R.id.tv_data)).setText(String.valueOf(item.number));
		// INVISIBLE rather than GONE keeps the arrow's space, so checked and unchecked items keep
		// the same size.
		convertView.findViewById(R.id.iv_arrow).setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public static class AdapterItem {
		public int number;
		public boolean checked;

		public AdapterItem(int number, boolean checked) {
			this.number = number;
			this.checked = checked;
		}

		/**
		 * Only changes the flag; the arrow reflects it the next time getView is called for this
		 * position.
		 */
		public void setItemChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
