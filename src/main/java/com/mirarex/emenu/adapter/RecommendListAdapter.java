/*
 * Shows recommendations as a list: comment, time elapsed since posting, dish image, name and
 * price. Each row's choose button lets the user order the recommended dish. The button looks the
 * dish up in the local dish database by cs_id. It then either shows a toast, opens
 * ComboChooseActivity for a combo, or adds a single dish to the shared OrderManager. setData and
 * addData keep the rows sorted in Recommend's natural order.
 */
package com.mirarex.emenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.ComboChooseActivity;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Recommend;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.utils.DateFormatUtils;
import com.mirarex.emenu.utils.Utils;
import com.mirarex.emenu.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
    private static final String TAG = "RecommendListAdapter";

    private Context mContext;
    private List<Recommend> mRecommends;
    private DisplayImageOptions mOptions;
    /**
     * Shared ImageLoader singleton used for every row's dish image.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public RecommendListAdapter(Context context, List<Recommend> recommends) {
        mContext = context;
        if (recommends == null) {
            mRecommends = new ArrayList<Recommend>();
        } else {
            mRecommends = recommends;
        }
        // Every image state (loading, empty URI, failure) shows the same default picture. Loaded
        // images are cached in memory and on disc.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_comment_pic_default)
                .showImageForEmptyUri(R.drawable.home_comment_pic_default)
                .showImageOnFail(R.drawable.home_comment_pic_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return mRecommends.size();
    }

    @Override
    public Recommend getItem(int i) {
        return mRecommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused; child views are fetched through the ViewHolder utility on
        // every bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recommend_list_item, null);
        }

        ImageView iv_user_photo = ViewHolder.get(view, R.id.user_photo);
        TextView tv_recommend = ViewHolder.get(view, R.id.recommend);
        TextView tv_date = ViewHolder.get(view, R.id.date);
        ImageView iv_dish_img = ViewHolder.get(view, R.id.dish_img);
        TextView tv_dish_name = ViewHolder.get(view, R.id.dish_name);
        TextView tv_dish_price = ViewHolder.get(view, R.id.dish_price);
        Button btn_choose = ViewHolder.get(view, R.id.choose);

        final Recommend recommend = mRecommends.get(i);

        tv_recommend.setText(recommend.comment);
        // recommend.time must match the pattern yyyy-MM-dd HH:mm:ss. The parsed Date is used
        // directly to produce the elapsed-time text.
        Date date = DateFormatUtils.parse(recommend.time, "yyyy-MM-dd HH:mm:ss");
        tv_date.setText(DateFormatUtils.getPassedTime(mContext, date.getTime()));
        // The image URI is built from the dish's c_id, while the choose button looks the dish up
        // by cs_id.
        mImageLoader.displayImage(Utils.getDishImageUri(recommend.c_id), iv_dish_img, mOptions);
        tv_dish_name.setText(recommend.c_name);
        tv_dish_price.setText("¥ " + recommend.cs_price);

        btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "recommend.cs_id = " + recommend.cs_id);
                // The lookup runs at click time, so the current menu state decides the outcome,
                // not the recommendation's stored fields.
                Dish dish = ApiDishDb.getDish(mContext, recommend.cs_id);
                if (dish == null) { // 菜单中没有该菜品
                    Utils.toast(mContext, R.string.recommend_dish_not_exists);
                } else {// 菜单中有该菜品
                    if (dish.cs_state == 1) { // 该菜品已估清，提醒买家重新选择
                        Utils.toast(mContext, R.string.dish_details_guqing);
                    } else { // 该菜品未估清，加入订单菜篮
                        if (dish.cs_iscombo) { // 是套餐
                            // Combos are not added here: their id, name and price go to
                            // ComboChooseActivity, where the combo is completed.
                            Intent i = new Intent(mContext, ComboChooseActivity.class);
                            i.putExtra("combo_cs_id", dish.cs_id);
                            i.putExtra("combo_name", dish.c_name);
                            i.putExtra("combo_price", dish.cs_price);
                            mContext.startActivity(i);
                        } else { // 是单点
                            OrderManager orderManager = OrderManager.getInstance();
                            // One new OrderItem is added per tap, so repeated taps add the dish
                            // again.
                            orderManager.addOrder(new OrderItem(dish));

                            Utils.toast(mContext, R.string.recommend_choose_dish_success);
                        }
                    }
                }
            }
        });

        return view;
    }

    public void setData(List<Recommend> data) {
        // Null or empty input is ignored and the current rows stay. This method therefore cannot
        // empty the list.
        if (data == null || data.size() < 1) {
            return;
        }

        // Replaces the contents in place, then sorts by Recommend's natural order. The data is
        // copied first, since it may be the very list given to the constructor.
        data = new ArrayList<Recommend>(data);
        mRecommends.clear();
        mRecommends.addAll(data);

        Collections.sort(mRecommends);

        notifyDataSetChanged();
    }

    public void addData(Recommend data) {
        // Appends and re-sorts the whole list, so the new item lands wherever its compareTo places
        // it, not necessarily at the end.
        mRecommends.add(data);

        Collections.sort(mRecommends);

        notifyDataSetChanged();
    }
}
