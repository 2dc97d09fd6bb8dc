/*
 * Feeds a list of TableInfo rows to the table grid of TableFragment, each cell a TextView showing
 * the table's ti_name.
 */
package com.mirarex.emenu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.TableFragment;
import com.mirarex.emenu.model.TableInfo;

import java.util.List;

/**
 * 餐台表格的适配器，每格显示餐台名称
 */
public class TableInfoAdapter extends BaseAdapter {

	/**
	 * Kept to reach the fragment's activity for inflation, so views can only be built while the
	 * fragment is attached.
	 */
	private TableFragment mFragment;

	private List<TableInfo> mTableInfos;

	public TableInfoAdapter(TableFragment fragment, List<TableInfo> tableInfos) {
		mFragment = fragment;
		mTableInfos = tableInfos;
	}

	@Override
	public int getCount() {
		return mTableInfos.size();
	}

	@Override
	public TableInfo getItem(int position) {
		return mTableInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout root is cast to TextView below, so table_info_item must consist of a
			// single TextView.
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(
					R.layout.table_info_item, parent, false);
		}
		((TextView) convertView).setText(getItem(position).ti_name);
		return convertView;
	}
}
