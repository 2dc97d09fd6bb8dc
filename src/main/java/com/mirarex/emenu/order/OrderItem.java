/*
 * Represents one ordered dish together with the combo groups and detail lines chosen for it, plus
 * weighing, card and remark data. Combo lines are added by resolving a combo dish and a detail
 * dish to a shared combo group through the database. The work is then handed to ComboGroupItem,
 * which keeps the per-line counts. equals decides when two entries count as the same order line,
 * using dish code, price, free flag, the sign of the quantity, and the weigh index or combo
 * selections.
 */
package com.mirarex.emenu.order;

import android.content.Context;
import android.text.TextUtils;

import com.mirarex.emenu.model.ComboCarte;
import com.mirarex.emenu.model.ComboGroup;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.provider.api.ApiComboCarteDb;
import com.mirarex.emenu.provider.api.ApiComboGroupDb;

import java.util.ArrayList;
import java.util.List;

public class OrderItem implements Cloneable {
	private static final String TAG = "OrderItem";
	/**
	 * Set only by the constructor that takes a Context. addComboCarteItem passes it to the
	 * database calls, so entries built with the other constructors reach those calls with null.
	 */
	private Context context;
	
	public Dish dish; // 下单的根商品
	public double number; // 下单的根商品数量
	public List<ComboGroupItem> comboGroupItems; // 选择的套餐A标记商品
	public String lineNum = ""; // 商品IC卡卡号
	public int weighState = 0; // 商品称重状态
	public int free;
	public double weight; // 商品重量
	public String remark = ""; // 商品备注
	public int index = -1; // 称重商品识别码
	public boolean isSelected = false;

	public OrderItem() {
		comboGroupItems = new ArrayList<ComboGroupItem>();
	}
	
	public OrderItem(Context context, Dish dish) {
		this.context = context;
		this.dish = dish;
		comboGroupItems = new ArrayList<ComboGroupItem>();
	}

	public OrderItem(Dish dish) {
		this.dish = dish;
		comboGroupItems = new ArrayList<ComboGroupItem>();
	}
	
	/**
	 * Null or empty input is ignored. Groups are appended without checking for an existing cg_id,
	 * unlike addComboCarteItem.
	 */
	public void addComboGroupItem(List<ComboGroupItem> comboGroupItems) {
		if (comboGroupItems != null && comboGroupItems.size() > 0) {
			this.comboGroupItems.addAll(comboGroupItems);
		}
	}
	
	public void addComboGroupItem(ComboGroupItem comboGroupItem) {
		if (comboGroupItem != null) {
			this.comboGroupItems.add(comboGroupItem);
		}
	}
	
	/**
	 * Flattens the selected lines of every group into one new list, in group order. Groups with
	 * nothing selected add nothing.
	 */
	public List<ComboGroupItem.ComboCarteItem> getComboCarteItems(){
		List<ComboGroupItem.ComboCarteItem> comboCarteItems = new ArrayList<ComboGroupItem.ComboCarteItem>();
		
		for(ComboGroupItem comboGroupItem : this.comboGroupItems){
			if(comboGroupItem.haveSelectedComboCarteItems()){
				comboCarteItems.addAll(comboGroupItem.getSelectedComboCarteItems());
			}
		}
		
		return comboCarteItems;
	}
	
	public void addComboCarteItem(int combo_cs_id, int combo_carte_cs_id, Order order){
		// Candidate groups belong to the combo dish and candidate lines to the detail dish. A line
		// is usable when its cg_id is one of those groups.
		List<ComboGroup> comboGroups = ApiComboGroupDb.getComboGroup(context, combo_cs_id);
		List<ComboCarte> comboCarteList = ApiComboCarteDb.getComboCarteByCsId(context, combo_carte_cs_id);
		
		ComboCarte comboCarte = null;
		
		for(ComboGroup comboGroup : comboGroups){
			for(ComboCarte carte : comboCarteList){
				if(comboGroup.cg_id == carte.cg_id){
					comboCarte = carte;
					// break leaves only the inner loop, so the outer loop keeps going and the
					// match for the last listed group wins. For example, groups 10 then 20, with
					// lines in both, end with the line of group 20.
					break;
				}
			}
		}

		// Nothing is added when no line matched or when the group info is missing.
		if(comboCarte != null){
			ComboGroup comboGroup = ApiComboGroupDb.getComboGroupInfo(context, comboCarte.cg_id);
			if(comboGroup != null){
				// Reuses the group already on this item, so repeated picks in one group add to its
				// counts instead of creating a second group.
				ComboGroupItem comboGroupItem = getComboGroupItem(comboCarte.cg_id);
				if(comboGroupItem == null){
					comboGroupItem = new ComboGroupItem(context, comboGroup);
					this.comboGroupItems.add(comboGroupItem);
				}
				
				comboGroupItem.addComboCarteItem(comboCarte, order);
			}
		}
	}
	
	private ComboGroupItem getComboGroupItem(int cg_id){
		for(ComboGroupItem comboGroupItem : this.comboGroupItems){
			if(comboGroupItem.cg_id == cg_id){
				return comboGroupItem;
			}
		}	
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof OrderItem)) {
			return false;
		}

		OrderItem om = (OrderItem) obj;
		// Only dish code, price and free flag are compared here, plus the checks below; quantity,
		// weight, remark and lineNum are not compared.
		if ((om.dish != null && dish != null)
				&& TextUtils.equals(om.dish.cs_code, dish.cs_code)
				&& om.dish.cs_price == dish.cs_price
				&& free == om.free) {
			if (number < 0 || om.number < 0) {
				// 退菜时候要重新下单
				return false;
			}

			// 称重商品以称重码来区分
			if (this.dish.cs_isweigh) {
				if (index != om.index) {
					return false;
				}
			} else {
				// 套餐中的选择的菜品，要相同
				if (comboGroupItems != null && om.comboGroupItems != null
						&& comboGroupItems.size() > 0
						&& om.comboGroupItems.size() > 0) {
					if (comboGroupItems.containsAll(om.comboGroupItems)
							&& om.comboGroupItems.containsAll(comboGroupItems)) {
					} else {
						// 套餐中选择的菜品不一致
						return false;
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares dish, context and the
		// comboGroupItems list with the original.
		return super.clone();
	}

	@Override
	public String toString() {
		return "OrderItem [context=" + context + ", dish=" + dish + ", number="
				+ number + ", comboGroupItems=" + comboGroupItems
				+ ", lineNum=" + lineNum + ", weighState=" + weighState
				+ ", free=" + free + ", weight=" + weight + ", remark="
				+ remark + ", index=" + index + "]";
	}	
}
