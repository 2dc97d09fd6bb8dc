/*
 * Shows ordered dishes as numbered image cells, each loading the dish image by its id and labelled
 * with its 1-based position. The list passed in is kept by reference, or an empty list is used if
 * null. No method here replaces the list, so changes to the caller's list show only after
 * notifyDataSetChanged.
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
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class OrderImgAdapter extends BaseAdapter {

	private ImageLoader mImageLoader = null;

	/**
	 * A scroll listener from the image library, set by its two true flags to pause loading while a
	 * list scrolls or flings.
	 */
	private PauseOnScrollListener mListener = null;

	private List<OrderItem> list;
	private LayoutInflater mInflater;

	private DisplayImageOptions mOptions = null;

	public OrderImgAdapter(Context context, List<OrderItem> iList) {
		mImageLoader = ImageLoader.getInstance();
		mListener = new PauseOnScrollListener(mImageLoader, true, true);
		mInflater = LayoutInflater.from(context);
		if (iList != null) {
			list = iList;
		} else {
			list = new ArrayList<OrderItem>();
		}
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
		// Rows are inflated once and keep their two views in a ViewHolder tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_img_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderDishImg = (ImageView) convertView.findViewById(R.id.order_dish_img);
			viewHolder.gridNum = (TextView) convertView.findViewById(R.id.grid_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Addition runs left to right, so position + 1 is summed before the string is added:
		// position 4 shows "5", not "41".
		viewHolder.gridNum.setText(position + 1 + "");
		// The display options are rebuilt on each call. They use the default dish drawable while
		// loading, for an empty URI and on failure, and cache images in memory.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_dish_img_default)
				.showImageForEmptyUri(R.drawable.home_dish_img_default)
				.showImageOnFail(R.drawable.home_dish_img_default)
				.cacheInMemory(true)
				.build();
		OrderItem orderItem = list.get(position);
		// The URI is built from the dish id by Utils.getDishImageUri, so orderItem.dish must be
		// non-null.
		mImageLoader.displayImage(Utils.getDishImageUri(orderItem.dish.c_id), viewHolder.orderDishImg, mOptions);

		return convertView;
	}
	
	private static class ViewHolder {
		public ImageView orderDishImg;
		public TextView gridNum;
	}
}
