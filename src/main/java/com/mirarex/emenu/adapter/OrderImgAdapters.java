/*
 * Shows ordered dishes as numbered image cells, each loading the dish image by its id and showing
 * its 1-based position. setData swaps the held list reference itself rather than copying into the
 * existing list, then redraws. The display options are built once in the constructor and shared by
 * all cells.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderImgAdapters extends BaseAdapter {

	private List<OrderItem> list;
	private LayoutInflater mInflater;

	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader = null;

	public OrderImgAdapters(Context context, List<OrderItem> iList) {
		mImageLoader = ImageLoader.getInstance();
		// Options are built once: the default dish drawable shows while loading, for an empty URI
		// and on failure, and images are cached in memory.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_dish_img_default)
				.showImageForEmptyUri(R.drawable.home_dish_img_default)
				.showImageOnFail(R.drawable.home_dish_img_default)
				.cacheInMemory(true)
				.build();
		mInflater = LayoutInflater.from(context);
		if (iList != null) {
			list = iList;
		} else {
			list = new ArrayList<OrderItem>();
		}
	}

	/**
	 * The given list becomes the adapter's own, so later changes by the caller show on the next
	 * redraw. A null list becomes an empty one, which empties the grid.
	 */
	public void setData(List<OrderItem> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<OrderItem>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only for a new row and then kept in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_img_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderDishImg = (ImageView) convertView.findViewById(R.id.order_dish_img);
			viewHolder.gridNum = (TextView) convertView.findViewById(R.id.grid_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each item's dish must be non-null, since its id is read to build the image URI.
		OrderItem orderItem = list.get(position);
		mImageLoader.displayImage(Utils.getDishImageUri(orderItem.dish.c_id), viewHolder.orderDishImg, mOptions);
		// The parentheses make the sum run first, so position 2 shows "3".
		viewHolder.gridNum.setText((position + 1) + "");
		return convertView;
	}

	private class ViewHolder {
		public ImageView orderDishImg;
		public TextView gridNum;
	}
}
