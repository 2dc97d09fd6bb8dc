/*
 * Renders each order line on the order-detail screen and lets the user edit it in place. The
 * remark and scale icons open popups whose callbacks write the result into the row's OrderItem,
 * store it through the OrderManager singleton and reload mList from it. The minus and plus buttons
 * remove or add an order, then refresh the hosting activity and post to the supplied Handler.
 * Combo dishes get a nested ComboImgAdapter grid that expands or collapses while selected, sized
 * by getGridViewHeight. Each popup or button edit follows the same order: update OrderManager,
 * replace mList with getOrders(), then call notifyDataSetChanged so row positions match the
 * manager's list.
 */
package com.mirarex.emenu.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.OrderDetailActivity;
import com.mirarex.emenu.activity.SettingActivity;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.view.CarteRemarkPopupWindow;
import com.mirarex.emenu.view.WeighPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付界面的ListView容器适配器
 */
public class OrderPayAdapter extends BaseAdapter {
    /**
     * Starts as the caller's list, or a new empty list when null is passed. After each edit it is
     * reassigned to whatever OrderManager.getOrders() returns.
     */
    public List<OrderItem> mList;
    private static final String TAG = "OrderNewPayAdapter";
    private LayoutInflater mInflater;
    private OrderDetailActivity context;
    private OrderManager mOrderManager = null;
    /**
     * Anchor view; both popups are shown centred over it.
     */
    private RelativeLayout mPersonalRl;
    /**
     * A new popup is built on every icon tap; these fields only keep the most recent one.
     */
    private CarteRemarkPopupWindow mRemarkPopupWindow = null;
    private WeighPopupWindow mWeighPopupWindow = null;
    /**
     * Receives message what=3 with arg1=position when minus is tapped at a count below 1, and an
     * empty message 111 after every plus or minus tap.
     */
    private Handler handler;

    public OrderPayAdapter(OrderDetailActivity context, RelativeLayout rl, List<OrderItem> list, Handler hd) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mPersonalRl = rl;
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<OrderItem>();
        }
        handler = hd;
        mOrderManager = OrderManager.getInstance();
    }

    /**
     * OrderManager comes from getInstance(), so clearing it empties the orders for every holder of
     * that instance, not only this list.
     */
    public void clear() {
        mOrderManager.clear();
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in a ViewHolder kept as the
        // row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pay_new_order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView =
                    (TextView) convertView.findViewById(R.id.wait_user_name);
            viewHolder.priceTextView =
                    (TextView) convertView.findViewById(R.id.unit_price);
            viewHolder.plus = (TextView) convertView.findViewById(R.id.plus);
            viewHolder.listNum = (TextView) convertView.findViewById(R.id.list_num);
            viewHolder.llll = (LinearLayout) convertView.findViewById(R.id.llll);
            viewHolder.orderGridView = (GridView) convertView.findViewById(R.id.combo_order_item_gridview);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.combo_arrow);
            viewHolder.countTextView =
                    (TextView) convertView.findViewById(R.id.order_dish_count);
            viewHolder.carteBalance =
                    (ImageView) convertView.findViewById(R.id.carte_balance);
            viewHolder.carteRemark =
                    (ImageView) convertView.findViewById(R.id.carte_remark);
            viewHolder.carteBalanceText =
                    (TextView) convertView.findViewById(R.id.carte_balance_text);
            viewHolder.carteRemarkText =
                    (TextView) convertView.findViewById(R.id.carte_remakr_text);
            viewHolder.rl = (LinearLayout) convertView.findViewById(R.id.order_fl);
            viewHolder.subtract =
                    (TextView) convertView.findViewById(R.id.subtract);
            viewHolder.plus =
                    (TextView) convertView.findViewById(R.id.plus);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
            viewHolder.jia = (TextView) convertView.findViewById(R.id.jia);
            viewHolder.jian = (TextView) convertView.findViewById(R.id.jian);
            viewHolder.countTextView =
                    (TextView) convertView.findViewById(R.id.order_dish_count);
            viewHolder.line = convertView.findViewById(R.id.dot_order_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderItem item = mList.get(position);
        // Remarks longer than 10 characters are cut to their first 10 plus "...". For example, a
        // 12-character remark shows 10 characters and the ellipsis.
        if (TextUtils.isEmpty(item.remark)) {
            viewHolder.carteRemarkText.setVisibility(View.GONE);
        } else {
            viewHolder.carteRemarkText.setVisibility(View.VISIBLE);
            if (mList.get(position).remark.length() > 10) {
                viewHolder.carteRemarkText.setText("备注：" + mList.get(position).remark.substring(0, 10) + "...");
            } else {
                viewHolder.carteRemarkText.setText("备注：" + mList.get(position).remark);
            }
        }

        // The row view is stored on the icon under key2 so the popup callback, which runs later,
        // can reach this row's remark TextView through the clicked icon.
        viewHolder.carteRemark.setTag(R.string.key2, convertView);
        viewHolder.carteRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View clickedView = v;
                View popupViews = LayoutInflater.from(context).inflate(R.layout.carte_remark_pop, null);
                mRemarkPopupWindow = new CarteRemarkPopupWindow(context, popupViews);
                mRemarkPopupWindow.showAtLocation(mPersonalRl, Gravity.CENTER, 0, 0);
                mRemarkPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The popup receives the dish name and the current remark. Only resultRemark does
                // work in this callback.
                mRemarkPopupWindow.setData(new CallBacks() {
                    @Override
                    public void resultRemark(String result) {
                        // Applies the same 10-character truncation as the bind path, so the text
                        // is right before the list re-binds.
                        TextView v = (TextView) ((View) clickedView.getTag(R.string.key2)).findViewById(R.id.carte_remakr_text);
                        if (result.length() > 10) {
                            v.setText("备注：" + result.substring(0, 10) + "...");
                        } else {
                            v.setText("备注：" + result);
                        }

                        // Writes to the item at the position captured when the row was bound, then
                        // saves it and reloads the list.
                        mList.get(position).remark = result;
                        mOrderManager.setOrderRemark(getItem(position));
                        mList = mOrderManager.getOrders();
                        System.out.println("");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void resultWeigh(String result, String tag) {

                    }
                }, getItem(position).dish.c_name, getItem(position).remark);
            }
        });

        // Unit string handed to the weigh popup.
        final String unit = item.dish.cs_spec;
        // The scale icon and weight text appear only for dishes flagged cs_isweigh.
        if (getItem(position).dish.cs_isweigh) {
            viewHolder.carteBalance.setVisibility(View.VISIBLE);
            viewHolder.carteBalanceText.setVisibility(View.VISIBLE);

            // Weight text is hidden when weighing is not needed or no positive weight is stored.
            // For example, weight 1.5 with cs_spec "kg" shows "重量：" followed by
            // NumUtil.filterLastZero(1.5) and "kg".
            if (item.weighState == Constant.WEIGH_STATE_NOT_NEED) {
                viewHolder.carteBalanceText.setVisibility(View.GONE);
            } else if (item.weight > 0.0) {
                viewHolder.carteBalanceText.setText("重量：" + NumUtil.filterLastZero(item.weight) + item.dish.cs_spec);
                viewHolder.carteBalanceText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.carteBalanceText.setVisibility(View.GONE);
            }

            viewHolder.carteBalance.setTag(R.string.key1, convertView);
            viewHolder.carteBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weighing requires the "is_login" preference; without it the user is sent to
                    // the settings screen instead of the popup.
                    if (!PreferenceUtils.getBoolean(context, "is_login", false)) {
                        goToLogin();
                    } else {
                        final View clickedView = v;
                        View popupView = LayoutInflater.from(context).inflate(R.layout.weigh, null);
                        mWeighPopupWindow = new WeighPopupWindow(context, popupView, unit);
                        mWeighPopupWindow.showAtLocation(mPersonalRl, Gravity.CENTER, 0, 0);
                        mWeighPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mWeighPopupWindow.setCallBack(new CallBacks() {
                            @Override
                            public void resultRemark(String result) {

                            }

                            @Override
                            public void resultWeigh(String result, String tag) {
                                // An empty result puts the item back into WEIGH_STATE_WAIT and
                                // hides the text. Otherwise the result and unit tag are shown, the
                                // state becomes DONE and the weight is parsed. Double.parseDouble
                                // throws NumberFormatException for non-numeric text, so the popup
                                // must return a number.
                                TextView v = (TextView) ((View) clickedView.getTag(R.string.key1)).findViewById(R.id.carte_balance_text);
                                OrderItem targetOrderItem = mList.get(position);
                                if (TextUtils.isEmpty(result)) {
                                    targetOrderItem.weighState = Constant.WEIGH_STATE_WAIT;
                                    v.setVisibility(View.GONE);
                                } else {
                                    v.setVisibility(View.VISIBLE);
                                    v.setText("重量：" + result + tag);
                                    targetOrderItem.weighState = Constant.WEIGH_STATE_DONE;
                                    targetOrderItem.weight = Double.parseDouble(result);
                                }
                                mOrderManager.setOrderWeighState(targetOrderItem);
                                mList = mOrderManager.getOrders();

                                notifyDataSetChanged();

                            }
                        }, getItem(position));
                    }
                }
            });
        } else {
            viewHolder.carteBalance.setVisibility(View.GONE);
            viewHolder.carteBalanceText.setVisibility(View.GONE);
        }
        // The count is read back from the row's TextView, which is filled from item.number by
        // filterLastZero. Integer.parseInt needs a whole number: "2" parses, "1.5" would throw
        // NumberFormatException.
        final TextView tv = viewHolder.countTextView;
        viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv.getText().toString());
                // Above 1 the displayed count drops by one. At exactly 1 the list is only
                // re-bound. Below 1 the Handler is told which position to handle.
                if (count > 1) {
                    tv.setText((count - 1) + "");
                } else if (count == 1) {

                    notifyDataSetChanged();
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }

                // Guards getItem against an empty list. In every branch above, one order for this
                // row is then removed from the manager.
                if (mList.size() > 0) {
                    Log.e(TAG, "mList.size()====" + mList.size() + "||||position====" + position);
                    OrderItem orderItem = getItem(position);
                    if (orderItem.dish.cs_iscombo) {
                        mOrderManager.removeOrder(orderItem);
                    } else {
                        mOrderManager.removeOrder(getItem(position));
                    }
                }
                // Reloads rows from the manager before the activity and list refresh, so both show
                // the post-removal orders.
                mList = mOrderManager.getOrders();
                Log.e(TAG, "订单数量：==" + mOrderManager.getOrdersCount());
                context.updateUI();
                notifyDataSetChanged();
                handler.sendEmptyMessage(111);
            }
        });
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed count is bumped immediately; the re-bind below then replaces it
                // with the stored number.
                int count = Integer.parseInt(tv.getText().toString());
                tv.setText((count + 1) + "");

                // For a combo, a clone of the row's OrderItem with number reset to 0.0 is passed
                // to addOrder. A single dish gets a fresh OrderItem built from the dish.
                if (getItem(position).dish.cs_iscombo) {
                    try {
                        OrderItem orderItem = (OrderItem) getItem(position).clone();
                        orderItem.number = 0.0;
                        mOrderManager.addOrder(orderItem);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                } else {

                    OrderItem order = new OrderItem(getItem(position).dish);

                    mOrderManager.addOrder(order);

                }
                mList = mOrderManager.getOrders();

                context.updateUI();
                notifyDataSetChanged();
                handler.sendEmptyMessage(111);

            }
        });
        // The nested grid's refresh callback reloads mList from the manager, so changes made
        // inside the combo grid show up in this list.
        if (item.dish.cs_iscombo) {
            ComboImgAdapter comboAdapter = new ComboImgAdapter(context, mPersonalRl, item, new CallBack() {

                @Override
                public void refresh() {
                    mList = mOrderManager.getOrders();
                    notifyDataSetChanged();

                }
            });
            viewHolder.orderGridView.setAdapter(comboAdapter);
            // Combos hide the remark and scale icons. The arrow reflects whether the expansion
            // area is currently visible.
            viewHolder.carteRemark.setVisibility(View.GONE);
            viewHolder.carteBalance.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.VISIBLE);
            if (viewHolder.llll.getVisibility() == View.VISIBLE) {
                viewHolder.arrow.setBackgroundResource(R.drawable.order_detail_item_up);
            } else {
                viewHolder.arrow.setBackgroundResource(R.drawable.order_detail_item_down);
            }
        } else {
            // Non-combo rows show the remark icon and never show the arrow or the expansion area.
            viewHolder.carteRemark.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.llll.setVisibility(View.GONE);
        }

        // Selected rows use the pressed background and red count, and show the plus and minus
        // buttons in place of jia and jian.
        if (item.isSelected) {
            viewHolder.rl.setBackgroundResource(R.drawable.order_press);
            viewHolder.ll
                    .setBackgroundResource(R.drawable.plus_bg);
            viewHolder.subtract.setVisibility(View.VISIBLE);
            viewHolder.plus.setVisibility(View.VISIBLE);

            viewHolder.jia.setVisibility(View.GONE);
            viewHolder.jian.setVisibility(View.GONE);
            viewHolder.countTextView.setTextColor(context.getResources().getColor(R.color.order_dinner_count_red));

            // For a selected combo, each bind flips the expansion area: a visible grid slides up
            // and hides, a hidden one slides down and shows.
            if (item.dish.cs_iscombo) {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.arrow.setBackgroundResource(R.drawable.order_detail_item_up);
                if (viewHolder.llll.getVisibility() == View.VISIBLE) {
                    viewHolder.llll.setVisibility(View.GONE);
                    viewHolder.arrow.setBackgroundResource(R.drawable.order_detail_item_down);
                    Animation hiddenAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_up);
                    viewHolder.orderGridView.startAnimation(hiddenAnimation);
                } else {
                    viewHolder.llll.setVisibility(View.VISIBLE);
                    Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_down);
                    viewHolder.orderGridView.startAnimation(showAnimation);
                    // The grid's height is set explicitly to the value from getGridViewHeight so
                    // that every row of the nested grid fits inside the list row.
                    ViewGroup.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.orderGridView.getLayoutParams();
                    params.height = getGridViewHeight(viewHolder.orderGridView);
                    viewHolder.orderGridView.setLayoutParams(params);
                }
            }
        } else {
            // Unselected rows revert to transparent backgrounds and grey count, and an expanded
            // combo is collapsed.
            viewHolder.rl.setBackgroundResource(R.color.transparent);
            viewHolder.ll.setBackgroundResource(R.color.transparent);
            viewHolder.subtract.setVisibility(View.GONE);
            viewHolder.plus.setVisibility(View.GONE);

            viewHolder.jia.setVisibility(View.VISIBLE);
            viewHolder.jian.setVisibility(View.VISIBLE);
            viewHolder.countTextView.setTextColor(context.getResources().getColor(R.color.order_dish_count_grey));
            viewHolder.line.setVisibility(View.VISIBLE);

            if (item.dish.cs_iscombo) {
                if (viewHolder.llll.getVisibility() == View.VISIBLE) {
                    viewHolder.llll.setVisibility(View.GONE);
                    viewHolder.arrow.setBackgroundResource(R.drawable.order_detail_item_down);
                    Animation hiddenAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_up);
                    viewHolder.orderGridView.startAnimation(hiddenAnimation);
                }
            } else {
                viewHolder.arrow.setVisibility(View.GONE);
            }
        }


        // Text values are set last. The row number is 1-based, so position 0 shows "1".
        viewHolder.nameTextView.setText(item.dish.c_name);
        viewHolder.priceTextView.setText("¥" + NumUtil.floatToString(item.dish.cs_price));
        viewHolder.countTextView.setText(NumUtil.filterLastZero(item.number));
        viewHolder.listNum.setText(position + 1 + "");


        return convertView;
    }

    /**
     * Implemented here and passed to ComboImgAdapter so it can ask this list to reload.
     */
    public interface CallBack {
        void refresh();
    }

    /**
     * Computes two columns: rows = ceil(count / 2), and height = the first child's measured height
     * times rows. Every child is assumed as tall as the first. Example: 5 items at 120 px give
     * ceil(2.5) = 3 rows, so 360 px. The result is 0 with no adapter or no items.
     */
    public static int getGridViewHeight(GridView grid) {
        int height = 0;
        ListAdapter gridAdapter = grid.getAdapter();
        if (gridAdapter != null) {
            final int count = gridAdapter.getCount();// 获取所有子元素
            // 每行两个元素，行数向上取整
            double num = Math.ceil((count + 0.0) / 2);
            int value = 0;
            if (count > 0) {
                View listItem = gridAdapter.getView(0, null, null);
                listItem.measure(0, 0); // 计算子项View的宽高
                value = listItem.getMeasuredHeight();// 获取元素高度
                Log.e(TAG, "value--" + value);
                height = value * (int) num;
                return height;


            }
        }
        return height;
    }


    /**
     * *  动态改变GridView的高度，按每行两个元素计算行数
     */
    public static void setGridViewHeightBasedOnChildren(GridView listView) {
        // Same two-column calculation as getGridViewHeight, but applied straight to the grid's
        // layout params. It measures item 0 without checking the count, so the adapter must hold
        // at least one item.
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            int count = listAdapter.getCount();
            int num = (int) Math.ceil(count / 2.0);
            View listItem = listAdapter.getView(0, null, null);
            //测量子view的高宽
            listItem.measure(0, 0);
            int totalHeights = listItem.getMeasuredHeight();
            params.height = totalHeights * num;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Popup result callbacks. resultRemark carries the entered remark; resultWeigh carries the
     * weight text and its unit tag.
     */
    public interface CallBacks {
        void resultRemark(String result);

        void resultWeigh(String result, String tag);
    }

    /**
     * Caches one row's child views. jia and jian are shown on unselected rows in place of subtract
     * and plus.
     */
    private static class ViewHolder {
        public TextView nameTextView;
        public ImageView arrow;
        public TextView priceTextView;
        public TextView plus;
        public TextView countTextView;
        public TextView subtract;
        public ImageView carteRemark;
        public LinearLayout rl;
        public LinearLayout ll;
        public ImageView carteBalance;
        public TextView carteRemarkText;
        public TextView carteBalanceText;
        public TextView jia;
        public TextView jian;
        public TextView listNum;
        public GridView orderGridView;
        public View line;
        public LinearLayout llll;
    }

    /*
     * =========================================
     * 登录获取身份验证
     * =========================================
     */
    public void goToLogin() {
        // Opens SettingActivity with extras login="login" and ct="weigh". Any handling of them
        // happens in that activity.
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("login", "login");
        intent.putExtra("ct", "weigh");
        context.startActivity(intent);
    }
}
