/*
 * Keeps the order being built on the menu screens: a list of OrderItem entries, plus a count per
 * dish type that is kept up alongside it. addOrder, removeOrder and the field setters find the
 * stored item through equals and change it. Each change is posted through a Handler to the
 * registered OnOrderChangedListener callbacks. Readers get clones from getOrders and the filtered
 * getters. stashOrders takes a snapshot of the list and the counts, and stashApply puts them back.
 * Totals, the category summary and the Order rows from generateOrder are worked out from the live
 * list on each call.
 */
package com.mirarex.emenu.order;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.NumUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单管理器，全局唯一实例
 * 用于保存用户点订的所有菜
 */
@SuppressLint("UseSparseArrays")
public class OrderManager {

    public static final String TAG = "OrderManager";

    /**
     * Every listener callback is posted through this Handler. It stays null while no Handler could
     * be created, and then notifications are dropped, not queued.
     */
    private static Handler mHandler = null;

    /**
     * Holds the live items; every lookup here goes through indexOf or remove, so an entry is
     * matched by OrderItem's equals. Outside code only sees clones of these items.
     */
    private final List<OrderItem> mOrders = new ArrayList<>();
    /**
     * Snapshot written by stashOrders and read back by stashApply. clear does not touch it, so a
     * stash survives a reset.
     */
    private final List<OrderItem> mStashOrders = new ArrayList<>();

    /**
     * This is a plain ArrayList, so a listener registered twice is called twice for each change.
     */
    private List<OnOrderChangedListener> mOnOrderChangedListeners = new ArrayList<>();

    /**
     * 记录点单时每种菜单类型点单数量
     */
    private Map<Integer, Integer> mOrderCountByCarteType = new HashMap<>();
    /**
     * 记录点单缓存时每种菜单类型点单数量
     */
    private Map<Integer, Integer> mStashOrderCountByCarteType = new HashMap<>();

    private String comment = "";//点单的整单备注

    /**
     * Kept as a string. clear sets it back to "1".
     */
    private String peopleNum = "1";

    private static OrderManager mOrderManager;

    private OrderManager() {
    }

    public static OrderManager getInstance() {
        // Creates the single instance on the first call. Every call after that also retries
        // creating the Handler if an earlier try failed.
        if (mOrderManager == null) {
            mOrderManager = new OrderManager();
        }
        checkHandler();
        return mOrderManager;
    }

    private static void checkHandler() {
        try {
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one. The catch leaves mHandler null, so the next getInstance tries again.
            if (mHandler == null) {
                mHandler = new Handler();
            }
        } catch (Exception e) {
            mHandler = null;
        }
    }

    /**
     * 添加一份点单
     *
     * @param newOrderItem
     */
    public void addOrder(OrderItem newOrderItem) {
        // On a match, the passed item only supplies the quantity; the stored item is the one that
        // changes.
        int index = mOrders.indexOf(newOrderItem);
        if (index != -1) {
            // 存在订单，增加份数
            OrderItem orderItem = mOrders.get(index);
            // A positive number adds that much, so a stored 2 plus a passed 3 gives 5. Zero or
            // less adds one.
            if (newOrderItem.number > 0) {
                //输入菜品数量
                orderItem.number += newOrderItem.number;
            } else {
                //一般点餐
                orderItem.number += 1;
            }
        } else {
            // 不存在订单，新添加
            if (newOrderItem.number == 0) {
                //number为0时按一份计
                newOrderItem.number += 1;
            }
            // A new weighed item gets the next index for its dish. With indexes 1 and 3 present it
            // gets 4, and the first one gets 1 because the max is 0 when there are none. A zero
            // weighState is set to waiting so that hasUnweighedOrders finds it.
            if (newOrderItem.dish.cs_isweigh) {
                // 称重菜
                newOrderItem.index = getWeighOrderMaxIndex(newOrderItem.dish.cs_id) + 1;
                if (newOrderItem.weighState == 0) {
                    // 标记为未称重
                    newOrderItem.weighState = Constant.WEIGH_STATE_WAIT;
                }
            }
            // The passed object itself is stored, not a copy, so later changes the caller makes to
            // it reach the order.
            mOrders.add(newOrderItem);
        }
        // Runs in both branches. On the new-item path a zero number has already become 1, so the
        // type count grows by the same quantity the item got.
        addOrderCountByCarteType(newOrderItem);
        notifyOrderChanged(newOrderItem.dish);
    }

    /**
     * 获取一道称重菜最大的Index
     *
     * @param cs_id
     */
    public int getWeighOrderMaxIndex(int cs_id) {
        // Scans clones of this dish's weighed items and returns 0 when there are none.
        List<OrderItem> orderItems = getWeighOrders(cs_id);
        int max = 0;
        for (OrderItem orderItem : orderItems) {
            if (orderItem.index > max) {
                max = orderItem.index;
            }
        }
        return max;
    }

    /**
     * 删除一份点单
     *
     * @param removeOrderItem
     */
    public void removeOrder(OrderItem removeOrderItem) {
        int index = mOrders.indexOf(removeOrderItem);
        if (index != -1) {
            OrderItem orderItem = mOrders.get(index);
            // Takes off exactly one unit, whatever quantity was added. The entry leaves the list
            // only when its number lands on zero; otherwise it stays with the lowered number.
            orderItem.number -= 1;
            if (orderItem.number == 0) {
                // remove(Object) drops the first equal element, which is the one found at index.
                mOrders.remove(removeOrderItem);
            }
            // Runs whether or not the entry was removed, so the type count always drops by one,
            // matching the unit taken off.
            removeOrderCountByCarteType(removeOrderItem);
            notifyOrderChanged(removeOrderItem.dish);
        }
    }

    /**
     * 修改某个订单的计重状态
     *
     * @param targetOrderItem
     */
    public void setOrderWeighState(OrderItem targetOrderItem) {
        int index = mOrders.indexOf(targetOrderItem);
        if (index != -1) {
            OrderItem orderItem = mOrders.get(index);
            // weighState is always copied. weight is copied, and listeners are told, only when the
            // new state is done; any other state change is silent.
            orderItem.weighState = targetOrderItem.weighState;
            // 2: 已称重
            if (orderItem.weighState == Constant.WEIGH_STATE_DONE) {
                orderItem.weight = targetOrderItem.weight;
                notifyOrderChanged(targetOrderItem.dish);
            }
        }
    }

    /**
     * 修改某个订单菜品的备注
     *
     * @param targetOrderItem
     */
    public void setOrderRemark(OrderItem targetOrderItem) {
        int index = mOrders.indexOf(targetOrderItem);
        if (index != -1) {
            OrderItem orderItem = mOrders.get(index);
            orderItem.remark = targetOrderItem.remark;
            notifyOrderChanged(orderItem.dish);
        }
    }

    /**
     * 修改订单中套餐子菜肴的备注
     *
     * @param targetOrderItem
     */
    public void setComboCarteOrderRemark(OrderItem targetOrderItem,
                                         ComboGroupItem.ComboCarteItem comboCarteItem) {
        int index = mOrders.indexOf(targetOrderItem);
        if (index != -1) {
            OrderItem orderItem = mOrders.get(index);
            // The remark goes onto the element, matched by equals, of the list that the stored
            // item's getComboCarteItems returns. Listeners then receive the sub-dish, not the
            // combo's dish.
            List<ComboGroupItem.ComboCarteItem> comboCarteItems = orderItem.getComboCarteItems();
            int comboCarteIndex = comboCarteItems.indexOf(comboCarteItem);
            if (comboCarteIndex != -1) {
                comboCarteItems.get(comboCarteIndex).remark = comboCarteItem.remark;
                notifyOrderChanged(comboCarteItem.dish);
            }
        }
    }

    /**
     * 获取某个套餐的点单
     *
     * @param cs_id
     * @return
     */
    public List<OrderItem> getComboOrders(int cs_id) {
        List<OrderItem> comboOrderItems = new ArrayList<OrderItem>();
        for (OrderItem comboOrderItem : mOrders) {
            // Selects by dish id alone, without checking cs_iscombo.
            if (comboOrderItem.dish.cs_id == cs_id) {
                try {
                    // An item whose clone throws is left out of the result; the exception is only
                    // printed.
                    comboOrderItems.add((OrderItem) comboOrderItem.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return comboOrderItems;
    }

    /**
     * 获取所有套餐的点单列表
     * @return
     */
    public List<OrderItem> getComboOrders() {
        List<OrderItem> comboOrderItems = new ArrayList<OrderItem>();
        for (OrderItem comboOrderItem : mOrders) {
            // Here an item counts as a combo when it has any combo groups.
            if (comboOrderItem.comboGroupItems.size() > 0) {
                try {
                    comboOrderItems.add((OrderItem) comboOrderItem.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return comboOrderItems;
    }

    /**
     * 获取某个称重菜品的点单
     *
     * @param cs_id
     * @return
     */
    public List<OrderItem> getWeighOrders(int cs_id) {
        List<OrderItem> weighOrderItems = new ArrayList<OrderItem>();
        for (OrderItem orderItem : mOrders) {
            // Returns clones, so a caller editing them changes nothing here until it hands one
            // back to a setter.
            if (orderItem.dish.cs_isweigh && orderItem.dish.cs_id == cs_id) {
                try {
                    weighOrderItems.add((OrderItem) orderItem.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return weighOrderItems;
    }

    /**
     * 判断某道需称重的菜品是否有称重订单
     *
     * @param cs_id 菜品id
     * @return true 有已称重订单
     */
    public boolean hasWeighedOrders(int cs_id) {
        List<OrderItem> weighOrders = getWeighOrders(cs_id);
        for (OrderItem orderItem : weighOrders) {
            if (orderItem.weighState == Constant.WEIGH_STATE_DONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某道需称重的菜品是否有未称重订单
     *
     * @param cs_id 菜品id
     * @return true 有未称重订单
     */
    public boolean hasUnweighedOrders(int cs_id) {
        List<OrderItem> weighOrders = getWeighOrders(cs_id);
        for (OrderItem orderItem : weighOrders) {
            if (orderItem.weighState == Constant.WEIGH_STATE_WAIT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有未称重的菜
     *
     * @return 是否有未称重的订单 true 有
     */
    public boolean hasUnweighedOrders() {
        for (OrderItem orderItem : mOrders) {
            Dish dish = orderItem.dish;
            // Returns on the first weighed item whose dish has any waiting entry. Each check
            // rescans the whole list through getWeighOrders.
            if (dish.cs_isweigh && hasUnweighedOrders(dish.cs_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册订单改变的监听器
     *
     * @param listener
     */
    public void registerOnOrderChangedListener(OnOrderChangedListener listener) {
        mOnOrderChangedListeners.add(listener);
    }

    /**
     * 解除监听
     *
     * @param listener
     */
    public void unRegisterOnOrderChangedListener(OnOrderChangedListener listener) {
        mOnOrderChangedListeners.remove(listener);
    }

    /**
     * 通知订单改变
     */
    private void notifyOrderChanged(final Dish dish) {
        if (mHandler != null) {
            // The callback runs later on the handler's thread. Listeners therefore see the state
            // at that time, which may already include later changes, while the dish passed is the
            // one captured here.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnOrderChangedListener listener : mOnOrderChangedListeners) {
                        listener.onOrderChanged(dish);
                    }
                }
            });
        }
    }

    /**
     * 通知订单清空
     */
    private void notifyOrderReset() {
        // Sent only by clear, and skipped the same way when no handler exists.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnOrderChangedListener listener : mOnOrderChangedListeners) {
                        listener.onOrderReset();
                    }
                }
            });
        }
    }

    private void notifyStashApply() {
        // Sent only by stashApply.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnOrderChangedListener listener : mOnOrderChangedListeners) {
                        listener.onStashApply();
                    }
                }
            });
        }
    }

    /**
     * 获取所有点单
     *
     * @return
     */
    public List<OrderItem> getOrders() {
        // Every returned item is a clone; to change the order, pass one back to a setter, which
        // matches it by equals.
        List<OrderItem> orders = new ArrayList<OrderItem>();
        for (OrderItem orderItem : mOrders) {
            try {
                orders.add((OrderItem) orderItem.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return orders;
    }

    public void setIsSelected(OrderItem targetOrderItem) {
        // Copies only isSelected onto the stored item; no listener is told.
        int index = mOrders.indexOf(targetOrderItem);
        if (index != -1) {
            OrderItem orderItem = mOrders.get(index);
            orderItem.isSelected = targetOrderItem.isSelected;
        }
    }

    public void recoveryOrderState() {
        // Clears the selection flag on every stored item, again without notifying anyone.
        for (int i = 0; i < mOrders.size(); i++) {
            mOrders.get(i).isSelected = false;
        }
    }

    /**
     * Copies the items (clones), so a later addOrder or removeOrder does not change the stash.
     */
    public void stashOrders() {
        // Clearing first makes each call replace the previous stash instead of adding to it.
        mStashOrders.clear();
        mStashOrderCountByCarteType.clear();
        mStashOrders.addAll(getOrders());
        // The counts are Integer values, so later count changes do not affect the copied map.
        mStashOrderCountByCarteType.putAll(mOrderCountByCarteType);
    }

    public List<OrderItem> getStashOrders() {
        List<OrderItem> stashOrders = new ArrayList<OrderItem>();
        for (OrderItem orderItem : mStashOrders) {
            try {
                stashOrders.add((OrderItem) orderItem.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return stashOrders;
    }

    public void stashApply() {
        mOrders.clear();
        mOrderCountByCarteType.clear();
        // getStashOrders hands back clones, so the stash can be applied again and edits to the
        // restored order do not reach it.
        mOrders.addAll(getStashOrders());
        mOrderCountByCarteType.putAll(mStashOrderCountByCarteType);

        // Listeners get onStashApply, not per-dish changes. comment and peopleNum are not
        // restored.
        notifyStashApply();
    }

    /**
     * 获取总数
     *
     * @return
     */
    public double getOrdersCount() {
        double num = 0;
        for (OrderItem item : mOrders) {
            // Sums number only, so a weighed item counts by portions, not weight: items of 2 and
            // 1.5 give 3.5.
            num += item.number;
        }
        return num;
    }

    /**
     * 通过菜码计数
     *
     * @param cs_code
     * @return
     */
    public double getCountByCSCode(String cs_code) {
        double num = 0;
        for (OrderItem item : mOrders) {
            // TextUtils.equals treats two nulls as equal, so a null code counts the dishes that
            // have no code.
            if (TextUtils.equals(item.dish.cs_code, cs_code)) {
                num += item.number;
            }
        }
        return num;
    }

    /**
     * 获取总金额
     *
     * @return
     */
    public double getTotalPrice() {
        double price = 0;
        for (OrderItem item : mOrders) {
            // Items with free != 0 add nothing. A weighed dish adds price × number × weight, as
            // generateOrder counts it, and adds nothing until weighState is 2. Example: 12.5 × 1 ×
            // 1.2 gives 15.0.
            if (item.free == Constant.CARTE_NORMAL) {
                //非赠菜
                if (item.dish.cs_isweigh) {
                    if (item.weighState == Constant.WEIGH_STATE_DONE) {
                        price += item.dish.cs_price * item.number * item.weight;
                    }
                } else {
                    price += item.dish.cs_price * item.number;
                }
            }
        }
        return price;
    }

    /**
     * 获取总金额
     *
     * @return
     */
    public String getTotalPriceStr() {
        double price = getTotalPrice();
        // RoundingMode.DOWN truncates to two decimals and drops trailing zeros: 15.678 gives
        // "15.67", 15.50 gives "15.5", 0 gives "0". The sum is first rounded to six decimals so
        // binary noise (19.9 × 3 = 59.699999…) costs no cent.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(new BigDecimal(price).setScale(6, RoundingMode.HALF_UP));
    }

    /**
     * 获取某个套餐的价格
     *
     * @param cs_id
     * @return
     */
    public String getComboPrice(int cs_id) {
        // Sums price × number over clones matched by dish id, without the free or weight checks
        // that getTotalPrice uses.
        List<OrderItem> orderItems = getComboOrders(cs_id);

        double price = 0;
        for (OrderItem orderItem : orderItems) {
            price += orderItem.dish.cs_price * orderItem.number;
        }

        // DecimalFormat's default half-even rounding applies here, and trailing zeros drop: 2 ×
        // 12.5 prints "25".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(price);
    }

    /**
     * 获取分类描述
     *
     * @return
     */
    public String getCategoryDesc() {
        StringBuilder sb = new StringBuilder();
        Map<String, Double> categorys = getAllCategory();
        // HashMap has no set order, so the comma-separated parts may come in any order. Each part
        // is the quantity followed by the category name.
        for (Map.Entry<String, Double> entry : categorys.entrySet()) {
            sb.append(NumUtil.filterLastZero(entry.getValue())).append(entry.getKey()).append(',');
        }
        if (sb.length() > 0) {
            // Removes the trailing comma. With no orders the result is an empty string.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 设置菜单备注
     *
     * @param comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 获取菜单备注
     *
     * @return
     */
    public String getComment() {
        return comment;
    }

    /**
     * 清空所有
     */
    public void clear() {
        // Also resets the comment and the people count, but leaves the stash and the listeners in
        // place.
        peopleNum = "1";
        comment = "";
        mOrders.clear();
        mOrderCountByCarteType.clear();
        notifyOrderReset();
    }

    /**
     * 获取所有分类的总量
     *
     * @return
     */
    private Map<String, Double> getAllCategory() {
        HashMap<String, Double> hashMap = new HashMap<String, Double>();
        for (OrderItem item : mOrders) {
            // Items are grouped by cp_name, and an empty or null name falls back to a fixed label.
            // Quantities are summed, so items of 1 and 2 under one name give 3.
            String key = item.dish.cp_name;
            if (TextUtils.isEmpty(key)) {
                key = "菜";
            }
            Double number = hashMap.get(key);
            if (number == null || number == 0) {
                hashMap.put(key, item.number);
            } else {
                hashMap.put(key, number + item.number);
            }
        }
        return hashMap;
    }

    /**
     * 获取某个菜单分类有多少订单
     *
     * @param ct_id
     * @return
     */
    public int getOrderCountByCarteType(int ct_id) {
        // A type with no stored count returns 0. The keys are the dishes' ct_parent_id values
        // written by addOrderCountByCarteType.
        if (mOrderCountByCarteType.containsKey(ct_id)) {
            return mOrderCountByCarteType.get(ct_id);
        } else {
            return 0;
        }
    }

    /**
     * 增加某个菜单分类的订单数量
     *
     * @param newOrderItem
     */
    private void addOrderCountByCarteType(OrderItem newOrderItem) {
        // Counts are keyed by the dish's parent type id.
        int ct_parent_id = newOrderItem.dish.ct_parent_id;
        int count = 0;
        if (mOrderCountByCarteType.containsKey(ct_parent_id)) {
            count = mOrderCountByCarteType.get(ct_parent_id);
        }
        if (newOrderItem.number > 0) {
            // The compound += narrows the double sum back to int, so adding 2.5 to a count of 0
            // stores 2.
            count += newOrderItem.number;
        } else {
            count++;
        }
        mOrderCountByCarteType.put(ct_parent_id, count);
    }

    /**
     * 某个菜单分类订单数量减1
     *
     * @param deleteOrderItem
     */
    private void removeOrderCountByCarteType(OrderItem deleteOrderItem) {
        // A missing key leaves the map unchanged.
        int ct_parent_id = deleteOrderItem.dish.ct_parent_id;
        if (mOrderCountByCarteType.containsKey(ct_parent_id)) {
            int count = mOrderCountByCarteType.get(ct_parent_id);
            count--;
            if (count == 0) {
                // Dropping the key at zero lets getOrderCountByCarteType fall back to 0.
                mOrderCountByCarteType.remove(ct_parent_id);
            } else {
                mOrderCountByCarteType.put(ct_parent_id, count);
            }
        }
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    /**
     * 生成订单数据
     *
     * @return
     */
    public List<Order> generateOrder() {

        List<Order> orders = new ArrayList<Order>();
        // Only combos are numbered, starting at 1, and each combo's sub-rows share its number so
        // they can be linked. Plain dish rows get no lineNum here.
        int lineNum = 0;
        for (OrderItem orderItem : mOrders) {
            Order order = new Order();
            if (orderItem.dish.cs_iscombo) {
                //套餐
                lineNum++;
                // Combo rows get carteType 2, their sub-rows 3 and plain dishes 0. Rows follow the
                // order of mOrders, with each combo's sub-rows right after it.
                order.carteType = 2;
                order.cs_code = orderItem.dish.cs_code == null ? "" : orderItem.dish.cs_code;
                order.carteName = orderItem.dish.c_name;
                if (orderItem.dish.cs_isweigh) {
                    // A weighed item sends number × weight, so 2 portions at 1.5 give 3.0.
                    order.orderCount = orderItem.number * orderItem.weight;
                } else {
                    order.orderCount = orderItem.number;
                }
                order.taste = orderItem.dish.mt_names;
                order.weighState = orderItem.weighState;
                order.orderPrice = orderItem.dish.cs_price;
                order.makingMethod = orderItem.dish.mm_names == null ? "" : orderItem.dish.mm_names;
                order.lineNum = String.valueOf(lineNum);
                order.remark = orderItem.remark;
                order.free = orderItem.free;
                orders.add(order);

                //子项
                List<ComboGroupItem.ComboCarteItem> comList = orderItem.getComboCarteItems();
                for (ComboGroupItem.ComboCarteItem comboCarteItem : comList) {
                    Order subComboOrder = new Order();
                    // Sub-rows copy cs_code and mm_names as they are, without the empty-string
                    // fallback, and get no free or weighState.
                    subComboOrder.cs_code = comboCarteItem.dish.cs_code;
                    subComboOrder.carteType = 3;
                    subComboOrder.carteName = comboCarteItem.dish.c_name;
                    // The sub-row count scales with the combo's count: a combo count of 2 with num
                    // 3 gives 6.
                    subComboOrder.orderCount = order.orderCount * comboCarteItem.num;
                    subComboOrder.taste = comboCarteItem.dish.mt_names;
                    subComboOrder.orderPrice = comboCarteItem.dish.cs_price;
                    subComboOrder.makingMethod = comboCarteItem.dish.mm_names;
                    subComboOrder.lineNum = order.lineNum;
                    subComboOrder.remark = comboCarteItem.remark;
                    orders.add(subComboOrder);
                }
            } else {
                //点菜
                order.carteType = 0;
                order.cs_code = orderItem.dish.cs_code == null ? "" : orderItem.dish.cs_code;
                order.carteName = orderItem.dish.c_name;
                if (orderItem.dish.cs_isweigh) {
                    order.orderCount = orderItem.number * orderItem.weight;
                } else {
                    order.orderCount = orderItem.number;
                }
                order.taste = orderItem.dish.mt_names;
                order.orderPrice = orderItem.dish.cs_price;
                order.weighState = orderItem.weighState;
                order.makingMethod = orderItem.dish.mm_names == null ? "" : orderItem.dish.mm_names;
                order.remark = orderItem.remark;
                order.free = orderItem.free;
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * Callbacks arrive through the handler, never inside the call that changed the order.
     */
    public interface OnOrderChangedListener {

        /**
         * 这里只刷新被修改的套餐或菜肴的UI
         *
         * @param dish
         */
        public void onOrderChanged(Dish dish);

        /**
         * 当订单被清空的时候回调，这需要刷新整个列表UI
         */
        public void onOrderReset();

        /**
         * 当缓存的订单被恢复的时候回调，这需要刷新整个列表UI
         */
        public void onStashApply();
    }
}
