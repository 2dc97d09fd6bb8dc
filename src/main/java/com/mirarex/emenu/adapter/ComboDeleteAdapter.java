/*
 * Shows the combo orders already placed for one combo dish as an expandable list: each group is
 * one unit of an order, and its children are the dishes chosen in that combo. Data is loaded from
 * the OrderManager singleton by refreshList, which rebuilds the list through setData and then
 * tells the OnComboItemEmptyListener when nothing is left. The per-group delete button and
 * deleteAll both remove orders through the manager and then call refreshList.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.order.ComboGroupItem;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ComboDeleteAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private Resources mResources;
	private LayoutInflater mLayoutInflater;
	/**
	 * Called from refreshList whenever the rebuilt list is empty, including from the constructor,
	 * so it can fire before the constructor returns.
	 */
	private OnComboItemEmptyListener mListener;

	public OrderManager mOrderManager;
	/**
	 * Can hold the same OrderItem several times, once per unit of its number.
	 */
	public List<OrderItem> mComboOrderItems;
	private int mCsId;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public ComboDeleteAdapter(Context context, int csId,
			OnComboItemEmptyListener onComboEmptyListener) {
		mContext = context;
		mCsId = csId;
		this.mListener = onComboEmptyListener;
		mLayoutInflater = LayoutInflater.from(mContext);
		mResources = mContext.getResources();
		mOrderManager = OrderManager.getInstance();
		mComboOrderItems = new ArrayList<OrderItem>();

		mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.combo_pic_default)
                .showImageForEmptyUri(R.drawable.combo_pic_default)
                .showImageOnFail(R.drawable.combo_pic_default).cacheInMemory(true)
                .build();
        
        // Loads the current orders right away, so the adapter is filled before it is attached.
        refreshList();
	}

	public interface OnComboItemEmptyListener {
		void onComboItemEmpty();
	}

	@Override
	public ComboGroupItem.ComboCarteItem getChild(int groupPosition, int childPosition) {
		return mComboOrderItems.get(groupPosition).getComboCarteItems()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.combo_delete_child_item,
					parent, false);
		}

		ImageView ivComboCarteImg = ViewHolder.get(convertView, R.id.iv_combo_carte_img);
		TextView tvComboCarteName = ViewHolder.get(convertView, R.id.tv_combo_carte_name);
		TextView tvComboCarteNum = ViewHolder.get(convertView, R.id.tv_combo_carte_num);
		TextView tvComboCartePrice = ViewHolder.get(convertView,
				R.id.tv_combo_carte_old_price);

		ComboGroupItem.ComboCarteItem comboCarteItem = getChild(groupPosition, childPosition);
		mImageLoader.displayImage(
                Utils.getDishImageUri(comboCarteItem.dish.c_id), ivComboCarteImg,
                mOptions);
		tvComboCarteName.setText(comboCarteItem.dish.c_name);
		// The double count goes through NumUtil.filterLastZero before being put into the combo_num
		// string.
		tvComboCarteNum.setText(mResources.getString(R.string.combo_num, NumUtil.filterLastZero(comboCarteItem.num)));
		tvComboCartePrice.setText("\u00A5 " + comboCarteItem.dish.cs_price);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mComboOrderItems.get(groupPosition).getComboCarteItems().size();
	}

	@Override
	public OrderItem getGroup(int groupPosition) {
		return mComboOrderItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mComboOrderItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.combo_delete_group_item,
					parent, false);
		}

		TextView tvGroupTitle = ViewHolder.get(convertView, R.id.tv_group_title);
		ImageView ivComboDelete = ViewHolder.get(convertView, R.id.iv_combo_delete);

		final OrderItem comboOrder = getGroup(groupPosition);
		tvGroupTitle.setText(comboOrder.dish.c_name);
		// Removes the OrderItem behind this group through the manager, then rebuilds from the
		// manager, so the list shows whatever removeOrder left.
		ivComboDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOrderManager.removeOrder(comboOrder);
				refreshList();
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void refreshList() {
		// refresh from order manager
		setData(mOrderManager.getComboOrders(mCsId));
		
		// check empty
		if (mComboOrderItems.size() == 0 && mListener != null) {
			mListener.onComboItemEmpty();
		}
	}

	// 根据此次套餐的订单数来显示列表条目，这样可以保证每个套餐显示为一个组
	public void setData(List<OrderItem> comboOrderItems) {
		mComboOrderItems.clear();
		if (comboOrderItems != null && comboOrderItems.size() > 0) {
			for (OrderItem item : comboOrderItems) { // number套餐订单数
				// Example: an order with number 3 and one with number 1 give four groups, the
				// first three sharing one OrderItem; an order with number 0 gives none.
				for (int i = 0; i < item.number; i++) {
					mComboOrderItems.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void deleteAll() {
		// Calls removeOrder once per displayed entry, so an order shown n times is passed n times;
		// refreshList then reloads and fires the empty listener if nothing remains.
		for (int i = 0; i < mComboOrderItems.size(); i++) {
			mOrderManager.removeOrder(mComboOrderItems.get(i));
		}
		refreshList();
	}
}
