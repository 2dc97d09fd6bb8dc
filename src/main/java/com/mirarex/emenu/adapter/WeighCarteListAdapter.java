/*
 * Lists the weighed dishes for one spec id, copied from the OrderManager singleton into the
 * adapter's own list. Each row shows image, name, weight and price; the price stays at zero until
 * weighState is WEIGH_STATE_DONE, and then becomes unit price times weight. Deleting removes the
 * item from the manager and then reloads from it, so the manager holds the real state and the
 * local list only mirrors it. The listener hears when such a reload leaves nothing.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 称菜列表适配器
 * 
 */
public class WeighCarteListAdapter extends BaseAdapter {
    private static final String TAG = "WeighDishListAdapter";

    /**
     * Backs getCount, getItem and getView; its contents change only through setData or the clear
     * in removeAllOrders.
     */
    public List<OrderItem> mWeighOrderItems;
    public Context mContext;

    public LayoutInflater mLayoutInflater;
    public OrderManager mOrderManager;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public OnWeighCarteItemEmptyListener mListener;
    /**
     * Read on every reload by getWeighOrders.
     */
    public int mCs_id;

    public WeighCarteListAdapter(Context context, int cs_id, OnWeighCarteItemEmptyListener listener) {
        mContext = context;
        mCs_id = cs_id;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        mOrderManager = OrderManager.getInstance();
        mWeighOrderItems = new ArrayList<OrderItem>();

        mImageLoader = ImageLoader.getInstance();
        // One default drawable covers loading, an empty uri and a failed load, and loaded images
        // are cached in memory so reused rows can show them again.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_weigh_carte_icon)
                .showImageForEmptyUri(R.drawable.default_weigh_carte_icon)
                .showImageOnFail(R.drawable.default_weigh_carte_icon)
                .cacheInMemory(true)
                .build();

        // 从订单管理类中取得数据
        setData(mOrderManager.getWeighOrders(mCs_id));
    }

    /**
     * Reloads from the manager and calls the listener only when the result is empty. The
     * constructor calls setData directly, so an empty first load does not fire the listener.
     */
    private void refreshList() {
        setData(mOrderManager.getWeighOrders(mCs_id));

        if (mWeighOrderItems.size() == 0) {
            if (mListener != null) {
                mListener.onWeighCarteItemEmpty();
            }
        }
    }

    @Override
    public int getCount() {
        return mWeighOrderItems.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return mWeighOrderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given; inflating with attachToRoot false leaves it to
        // the ListView to add the row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.weigh_carte_list_item, parent, false);
        }

        ImageView ivDishImg = ViewHolder.get(convertView, R.id.iv_weigh_carte_img);
        TextView tvDishName = ViewHolder.get(convertView, R.id.tv_weigh_carte_name);
        TextView tvWeight = ViewHolder.get(convertView, R.id.tv_weight);
        TextView tvDishPrice = ViewHolder.get(convertView, R.id.tv_weight_carte_price);
        ImageView ivDelete = ViewHolder.get(convertView, R.id.iv_delete);

        // Final so the delete listener below can capture this row's item.
        final OrderItem weighOrderItem = mWeighOrderItems.get(position);
        Log.i(TAG, "weighOrderItem = " + weighOrderItem);

        // 设置菜的图片
        mImageLoader.displayImage(Utils.getDishImageUri(weighOrderItem.dish.c_id), ivDishImg, mOptions);
        tvDishName.setText(weighOrderItem.dish.c_name);
        tvDishPrice.setText("¥ 0.00");

        String weigh_desc = mContext.getResources().getString(R.string.weigh_desc);
        String weigh = mContext.getResources().getString(R.string.weigh_hint);

        // 2: 已同步到秤上，有重量
        if (weighOrderItem.weighState == Constant.WEIGH_STATE_DONE) {
            // Example: weight 1.5 with cs_price 40.0 gives 60.0 before NumUtil formats it. The
            // weight line is the weight followed directly by cs_spec, with no space between them.
            weigh = weighOrderItem.weight + weighOrderItem.dish.cs_spec;
            tvDishPrice.setText("¥ " + NumUtil.floatToString(weighOrderItem.dish.cs_price * weighOrderItem.weight));
        }

        // weigh_desc is used as a format pattern and is filled with either the hint text or the
        // measured weight.
        tvWeight.setText(String.format(weigh_desc, weigh));

        // 删除
        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local list is not edited here; refreshList re-reads the manager, and that is
                // what makes the row disappear.
                mOrderManager.removeOrder(weighOrderItem);
                refreshList();
            }
        });

        return convertView;
    }

    /**
     * Null or empty input leaves the list empty, and every call notifies the view. Unlike
     * refreshList, it never fires the empty listener.
     */
    public void setData(List<OrderItem> weighOrderItems) {
        mWeighOrderItems.clear();
        if (weighOrderItems != null && weighOrderItems.size() > 0) {
            mWeighOrderItems.addAll(weighOrderItems);
        }

        notifyDataSetChanged();
    }

    /**
     * Iterates the local list while removing each item from the manager, then reloads. The reload
     * fires the empty listener if the manager has no weighed items left for mCs_id.
     */
    public void removeAllOrders() {
        for (OrderItem orderItem : mWeighOrderItems) {
            mOrderManager.removeOrder(orderItem);
        }
        mWeighOrderItems.clear();
        refreshList();
    }

    /**
     * Called after a delete has emptied the weighed list.
     */
    public interface OnWeighCarteItemEmptyListener {
        void onWeighCarteItemEmpty();
    }

}
