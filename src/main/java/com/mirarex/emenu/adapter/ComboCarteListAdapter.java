/*
 * Backs an expandable list in which each group is a combo group and each child is a dish the diner
 * may pick for the combo. getChildView draws each dish with its count and wires plus and minus
 * buttons. These buttons change the shared ComboCarteItem.num in place, enforce the dish's
 * ccar_min/ccar_max and the group's cg_count, and then call notifyDataSetChanged so that child
 * rows and group titles redraw with the new totals. The IphoneTreeHeaderAdapter methods drive the
 * pinned group header of the IphoneTreeView. addComboOrder reads the same counts to build one
 * OrderItem and hand it to the OrderManager singleton.
 */
package com.mirarex.emenu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.order.ComboGroupItem;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.utils.ViewHolder;
import com.mirarex.emenu.view.IphoneTreeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ComboCarteListAdapter extends BaseExpandableListAdapter implements
		IphoneTreeView.IphoneTreeHeaderAdapter {

	private static final String TAG = "ComboCarteListAdapter";

	private Context mContext;
	private Resources mResources;
	private LayoutInflater mInflater;
	private IphoneTreeView mIphoneTreeView;

	/**
	 * Held by reference, not copied, so counts changed by the buttons land in the caller's
	 * ComboGroupItem objects, and setData clears and refills this same list.
	 */
	private List<ComboGroupItem> mComboGroupItems;
	/**
	 * Id passed to ApiDishDb.getDish in addComboOrder to load the combo dish that becomes the new
	 * order line.
	 */
	private int mCs_id;

	private HashMap<Integer, Integer> mGroupStatusMap;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	private OrderManager mOrderManager = OrderManager.getInstance();

	public ComboCarteListAdapter(Context context,
			IphoneTreeView iphoneTreeView, List<ComboGroupItem> comboGroupItems,
			int cs_id) {
		mContext = context;
		mIphoneTreeView = iphoneTreeView;

		// A null list becomes an empty one so getGroupCount and setData can work without null
		// checks.
		if (comboGroupItems == null) {
			mComboGroupItems = new ArrayList<ComboGroupItem>();
		} else {
			mComboGroupItems = comboGroupItems;
		}

		mCs_id = cs_id;

		mInflater = LayoutInflater.from(mContext);
		mResources = mContext.getResources();

		mGroupStatusMap = new HashMap<Integer, Integer>();

		mImageLoader = ImageLoader.getInstance();
		// The default drawable is shown while loading, for an empty URI and on failure; decoded
		// images are kept in the memory cache.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_dish_img_default)
				.showImageForEmptyUri(R.drawable.home_dish_img_default)
				.showImageOnFail(R.drawable.home_dish_img_default).cacheInMemory(true)
				.build();
	}

	@Override
	public ComboGroupItem.ComboCarteItem getChild(int groupPosition, int childPosition) {
		return mComboGroupItems.get(groupPosition).mComboCarteItems
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mComboGroupItems.get(groupPosition).mComboCarteItems.size();
	}

	@Override
	public ComboGroupItem getGroup(int groupPosition) {
		return mComboGroupItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mComboGroupItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Ids are plain positions from getGroupId and getChildId, so they match the data only while
	 * the group and dish lists keep their order.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.combo_carte_list_child_view,
					parent, false);
		}

		ImageView ivComboCarteImg = ViewHolder.get(convertView, R.id.iv_combo_carte_img);
		TextView tvCarteName = ViewHolder.get(convertView, R.id.tv_dish_name);
		TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);

		RelativeLayout rlDishSelect = ViewHolder.get(convertView, R.id.rl_dish_select);
		TextView tvDishCount = ViewHolder.get(convertView, R.id.tv_dish_count);
		ImageView ivMinus = ViewHolder.get(convertView, R.id.iv_minus);
		ImageView ivAdd = ViewHolder.get(convertView, R.id.iv_add);
		ImageView ivOutterAdd = ViewHolder.get(convertView, R.id.iv_outter_add);

		// The items are captured as finals so the listeners set below change this row's data; each
		// bind replaces the listeners, so a recycled view acts on its newest row.
		final ComboGroupItem comboGroupItem = mComboGroupItems.get(groupPosition);
		final ComboGroupItem.ComboCarteItem comboCarteItem = comboGroupItem.mComboCarteItems
				.get(childPosition);
		final Dish dish = comboCarteItem.dish;

		// cs_state 1 marks the dish as unavailable: a fixed image replaces the photo, and both add
		// buttons only show a toast.
		if (dish.cs_state == 1) {
			ivComboCarteImg.setImageResource(R.drawable.bg_sold_out);
		} else {
			mImageLoader.displayImage(Utils.getDishImageUri(dish.c_id), ivComboCarteImg,mOptions);
		}
		tvCarteName.setText(dish.c_name);
		tvPrice.setText("\u00A5 " + dish.cs_price);

		// num is written here while drawing, so a fixed dish counts toward the group total once
		// its row has been bound; e.g. min = max = 1 forces num to 1 and greys out all three
		// buttons.
		if (comboCarteItem.ccar_min == comboCarteItem.ccar_max) { // 固定数量的菜式，数量锁定为最小值
			Log.i(TAG, "regular carte " + dish.c_name);
			comboCarteItem.num = comboCarteItem.ccar_min;
			rlDishSelect.setBackgroundResource(0);
			ivOutterAdd.setEnabled(false);
			ivOutterAdd.setImageResource(R.drawable.ic_combo_plus_unable);
			ivAdd.setEnabled(false);
			ivAdd.setImageResource(R.drawable.ic_combo_plus_unable);
			ivMinus.setEnabled(false);
			ivMinus.setImageResource(R.drawable.ic_combo_minus_unable);
			tvDishCount.setTextColor(mResources
					.getColor(R.color.combo_text_light_gray));
		} else {
			rlDishSelect.setBackgroundResource(R.drawable.bg_combo_plus_minus);
			ivOutterAdd.setEnabled(true);
			ivOutterAdd.setImageResource(R.drawable.ic_combo_plus_enable);
			ivAdd.setEnabled(true);
			ivAdd.setImageResource(R.drawable.ic_combo_plus_enable);
			ivMinus.setEnabled(true);
			ivMinus.setImageResource(R.drawable.ic_combo_minus_enable);
			tvDishCount.setTextColor(mResources.getColor(R.color.combo_text_red));
		}

		// num is a double and is truncated for display, e.g. 2.0 shows as 2.
		final double count = comboCarteItem.num;
		tvDishCount.setText((int) count + "");
		// At zero only the single outer plus shows; any positive count swaps in the
		// minus/count/plus box instead.
		if (count == 0) {
			rlDishSelect.setVisibility(View.GONE);
			ivOutterAdd.setVisibility(View.VISIBLE);
		} else {
			rlDishSelect.setVisibility(View.VISIBLE);
			ivOutterAdd.setVisibility(View.GONE);
		}

		Log.i(TAG, "comboCarteItem.num = " + comboCarteItem.num
				+ ", comboCarteItem.ccar_max = " + comboCarteItem.ccar_max
				+ ", comboCarteItem.ccar_min = " + comboCarteItem.ccar_min
				+ ", dish.cs_id = " + dish.cs_id + ", comboGroupItem.cg_count = "
				+ comboGroupItem.cg_count);

		ivOutterAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dish.cs_state == 1) {
					Utils.toast(mContext, R.string.dish_details_guqing);
					return;
				}

				// Increment first, then undo it if either limit is broken; the group total is read
				// after the increment, so it already includes the new unit. Example: ccar_max 2,
				// cg_count 3, other dishes already at 2: going from 1 to 2 passes the dish limit,
				// but the group total becomes 4 > 3, so num returns to 1 and the group-max toast
				// shows.
				comboCarteItem.num++;
				if (comboCarteItem.num > comboCarteItem.ccar_max) {
					comboCarteItem.num--;
					Utils.toast(mContext, R.string.combo_count_reach_max);
				} else {
					if (comboGroupItem.getSelectedComboCarteCount() > comboGroupItem.cg_count) {
						comboCarteItem.num--;
						Utils.toast(mContext, R.string.combo_count_reach_group_max);
					}
				}
				// Redraws every row and group title, because the group title shows the selected
				// count.
				notifyDataSetChanged();
			}
		});

		ivMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrement is clamped to ccar_min, e.g. ccar_min 0 with num 0 stays at 0 and a
				// toast shows; there is no group-level check on the way down.
				comboCarteItem.num--;
				if (comboCarteItem.num < comboCarteItem.ccar_min) {
					comboCarteItem.num = comboCarteItem.ccar_min;
					Utils.toast(mContext, R.string.combo_count_reach_min);
				}
				notifyDataSetChanged();
			}
		});

		// Same checks as the outer plus; this button sits inside the count box that is visible
		// once num is above zero.
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dish.cs_state == 1) {
					Utils.toast(mContext, R.string.dish_details_guqing);
					return;
				}

				comboCarteItem.num++;
				if (comboCarteItem.num > comboCarteItem.ccar_max) {
					comboCarteItem.num--;
					Utils.toast(mContext, R.string.combo_count_reach_max);
				} else {
					if (comboGroupItem.getSelectedComboCarteCount() > comboGroupItem.cg_count) {
						comboCarteItem.num--;
						Utils.toast(mContext, R.string.combo_count_reach_group_max);
					}
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.combo_carte_list_group_view,
					parent, false);
		}
		ComboGroupItem comboGroupItem = mComboGroupItems.get(groupPosition);
		TextView tvGroupName = ViewHolder.get(convertView, R.id.tv_combo_group_name);
		// The combo_group_count string is filled with name, selected count and cg_count; the span
		// greys only the first cg_name.length() characters, so the format has to start with the
		// name.
		String content = mContext.getString(R.string.combo_group_count,
				comboGroupItem.cg_name,
				(int)comboGroupItem.getSelectedComboCarteCount(), comboGroupItem.cg_count);
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		sb.setSpan(new ForegroundColorSpan(mResources
				.getColor(R.color.combo_group_title_gray)), 0,
				comboGroupItem.cg_name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGroupName.setText(sb);
		return convertView;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2; // header pushed up
		} else if (childPosition == -1
				&& !mIphoneTreeView.isGroupExpanded(groupPosition)) {
			return 0; // header gone
		} else {
			return 1; // header visible
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// Fills the pinned header with the same text as getGroupView, but without the grey span.
		ComboGroupItem comboGroupItem = mComboGroupItems.get(groupPosition);
		TextView tvGroupName = ViewHolder.get(header, R.id.tv_combo_group_name);
		String content = mContext.getString(R.string.combo_group_count,
				comboGroupItem.cg_name,
				(int)comboGroupItem.getSelectedComboCarteCount(), comboGroupItem.cg_count);
		tvGroupName.setText(content);
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		// do nothing
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		if (mGroupStatusMap.containsKey(groupPosition)) {
			return mGroupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * Returns true only when an order was added. Every group must have exactly cg_count selected,
	 * or nothing is added; e.g. a group with cg_count 2 and one dish chosen stops the loop at
	 * once. Groups for which haveSelectedComboCarteItems is false are left out, and if that leaves
	 * none, the combo is refused with a toast.
	 */
	public boolean addComboOrder() {
		boolean addSuccess = false;
		// Built from the dish loaded by mCs_id before any check, but given to the OrderManager
		// only if every group passes.
		OrderItem comboOrderItem = new OrderItem(mContext,
				ApiDishDb.getDish(mContext, mCs_id));

		List<ComboGroupItem> comboGroupItems = new ArrayList<ComboGroupItem>();
		for (ComboGroupItem comboGroupItem : mComboGroupItems) {
			if (comboGroupItem.getSelectedComboCarteCount() != comboGroupItem.cg_count) {
				Utils.toast(mContext, R.string.combo_selected_count_not_enough);
				return false;
			}

			if (comboGroupItem.haveSelectedComboCarteItems()) {
				comboGroupItems.add(comboGroupItem);
			}
		}
		
		if (comboGroupItems.size() > 0) {
			comboOrderItem.addComboGroupItem(comboGroupItems);
			mOrderManager.addOrder(comboOrderItem);
			addSuccess = true;
		} else {
			Utils.toast(mContext, R.string.combo_carte_can_not_choose);
		}
		return addSuccess;
	}

	public void setData(List<ComboGroupItem> comboGroupItems) {
		// The very list given to the constructor is copied before clear empties it.
		if (comboGroupItems == mComboGroupItems) {
			comboGroupItems = new ArrayList<ComboGroupItem>(comboGroupItems);
		}
		mComboGroupItems.clear();
		// A null or empty list leaves the adapter with no groups.
		if (comboGroupItems != null && comboGroupItems.size() > 0) {
			mComboGroupItems.addAll(comboGroupItems);
		}
		notifyDataSetChanged();
	}
}
