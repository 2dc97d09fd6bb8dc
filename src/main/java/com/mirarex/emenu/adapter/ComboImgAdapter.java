/*
 * Lists the sub-dishes of one ordered combo as rows with image, name, count and a remark field,
 * and lets the user edit each sub-dish's remark in a popup. Rows read the list taken from the
 * parent OrderItem at construction, so the adapter and that item share the same sub-dish objects.
 * A tap on a remark opens a CarteRemarkPopupWindow centered over the anchor view. Its result is
 * written into the sub-dish and passed to the OrderManager singleton together with the parent
 * item. The rows are then redrawn and the owner's CallBack.refresh is called.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.order.ComboGroupItem;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.view.CarteRemarkPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ComboImgAdapter extends BaseAdapter {

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mOptions = null;

	private OrderManager mOrderManager;
	private LayoutInflater mInflater;

	/******************* 点菜备注 ********************/
	private CarteRemarkPopupWindow mRemarkPopupWindow = null;
	private Context context;
	/**
	 * Anchor view that the remark popup is centered over.
	 */
	private View mPersonalRl;

	private OrderItem item;// 上一层点的菜品
	public List<ComboGroupItem.ComboCarteItem> comboCarteItems;

	private OrderPayAdapter.CallBack callBack;

	public ComboImgAdapter(Context context, View rl, OrderItem item, OrderPayAdapter.CallBack callBack) {
		mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mPersonalRl = rl;
		this.item = item;
		this.callBack = callBack;
		// One set of display options serves every row: the default dish drawable stands in while
		// loading, for an empty URI and on failure, and loaded images are kept in memory.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_dish_img_default)
				.showImageForEmptyUri(R.drawable.home_dish_img_default)
				.showImageOnFail(R.drawable.home_dish_img_default)
				.cacheInMemory(true)
				.build();
		mOrderManager = OrderManager.getInstance();
		// item must be non-null, and the list it returns too, since getCount reads it with no
		// null check.
		comboCarteItems = item.getComboCarteItems();
	}

	public List<ComboGroupItem.ComboCarteItem> getComboCarteItems() {
		return comboCarteItems;
	}

	@Override
	public int getCount() {

		return comboCarteItems.size();
	}

	@Override
	public ComboGroupItem.ComboCarteItem getItem(int position) {

		return comboCarteItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a freshly inflated row looks up its views; a recycled row takes them from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.combo_img_item, null);
			viewHolder = new ViewHolder();
			viewHolder.comboImg = (ImageView) convertView.findViewById(R.id.combo_img);
			viewHolder.comboName = (TextView) convertView.findViewById(R.id.combo_name);
			viewHolder.comboCarteRemark = (TextView) convertView.findViewById(R.id.combo_carte_remark_img);
			viewHolder.comboCarteCount = (TextView) convertView.findViewById(R.id.combo_carte_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ComboGroupItem.ComboCarteItem comboCarteItem = comboCarteItems.get(position);
		viewHolder.comboName.setText(comboCarteItem.dish.c_name);

		mImageLoader.displayImage(Utils.getDishImageUri(comboCarteItem.dish.c_id), viewHolder.comboImg, mOptions);

		/************************ 套餐子菜备注 ************************/
		String remark = comboCarteItem.remark;
		if (!TextUtils.isEmpty(remark)) {
			viewHolder.comboCarteRemark.setBackgroundResource(R.color.transparent);
			// Remarks longer than 8 characters are cut for the row, so a 12-character remark shows
			// its first 8 followed by "...". A set remark also drops the placeholder background.
			if (remark.length() > 8) {
				viewHolder.comboCarteRemark.setText("备注：" + remark.substring(0, 8) + "...");
			} else {
				viewHolder.comboCarteRemark.setText("备注：" + remark);
			}
		} else {
			// The text is cleared too, since a recycled row may still show another sub-dish's
			// remark.
			viewHolder.comboCarteRemark.setBackgroundResource(R.drawable.carte_remark_img);
			viewHolder.comboCarteRemark.setText("");
		}
		viewHolder.comboCarteCount.setText("  x" + NumUtil.filterLastZero(comboCarteItem.num));

		//设置套餐子菜备注
		final int index = position;
		viewHolder.comboCarteRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Looking up the remark id on the clicked view returns that view itself, so
				// remarkView is this row's own remark TextView.
				final TextView remarkView = (TextView) v.findViewById(R.id.combo_carte_remark_img);
				View contentView = LayoutInflater.from(context).inflate(R.layout.carte_remark_pop, null);
				// A new popup is built on each tap and replaces the one held in the field.
				mRemarkPopupWindow = new CarteRemarkPopupWindow(context, contentView);
				// 显示窗口
				mRemarkPopupWindow.showAtLocation(mPersonalRl,
						Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				// The popup gets these callbacks plus the sub-dish's name and current remark, read
				// through getItem when the tap happens. A weighing result is not applied to combo
				// sub-dishes.
				mRemarkPopupWindow.setData(new OrderPayAdapter.CallBacks() {

					@Override
					public void resultRemark(String result) {
						// result is read with no null check, so the popup must pass a string. Here
						// the cut is at 10 characters, so a 15-character remark shows its first 10
						// plus "...".
						if (result.length() > 0) {
							remarkView.setBackgroundResource(R.color.transparent);
							if (result.length() > 10) {
								remarkView.setText("备注：" + result.substring(0, 10) + "...");
							} else {
								remarkView.setText("备注：" + result);
							}
						} else {
							remarkView.setBackgroundResource(R.drawable.carte_remark_img);
							remarkView.setText("");
						}

						// The remark is stored on the shared sub-dish object before
						// notifyDataSetChanged, so the redrawn row shows it.
						comboCarteItem.remark = result;
						mOrderManager.setComboCarteOrderRemark(item, comboCarteItem);
						notifyDataSetChanged();
						callBack.refresh();
					}

					@Override
					public void resultWeigh(String weigh, String unit) {

					}
				}, getItem(index).dish.c_name, getItem(index).remark);
			}
		});

		return convertView;
	}
	
	/**
	 * Holds the four views of one row, found once when the row is inflated.
	 */
	private static class ViewHolder {

		public ImageView comboImg;
		public TextView comboName;
		public TextView comboCarteRemark;
		public TextView comboCarteCount;
	}
}
