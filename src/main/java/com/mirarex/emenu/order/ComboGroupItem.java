/*
 * Holds the selectable detail lines of one combo group and tracks how many of each line has been
 * picked. Lines are loaded from the combo-carte and dish databases. Add and remove calls, driven
 * by Order entries, then raise and lower their quantities. The selected subset and the total count
 * are worked out from the current num values. Line identity comes from ComboCarteItem.equals,
 * which matches on cs_id, and that match drives every indexOf, remove and containsAll here.
 */
package com.mirarex.emenu.order;

import android.content.Context;

import com.mirarex.emenu.model.ComboCarte;
import com.mirarex.emenu.model.ComboGroup;
import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.provider.api.ApiComboCarteDb;
import com.mirarex.emenu.provider.api.ApiDishDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ComboGroup with its detail lines. Two groups are equal when their cg_id matches and
 * their selected lines match as sets with the same counts; remarks are not compared.
 */
public class ComboGroupItem extends ComboGroup implements Cloneable {
	public static final int COMBO_ADD_RESULT_SUCCESS = 0;
	public static final int COMBO_ADD_RESULT_COUNT_REACHED_MAX = -1;
	public static final int COMBO_ADD_RESULT_COUNT_REACHED_MIN = -2;

	/**
	 * Used for the database lookups here and in ComboCarteItem, which reads it from the enclosing
	 * instance.
	 */
	private Context mContext;
	public List<ComboCarteItem> mComboCarteItems;

	public ComboGroupItem(Context context, ComboGroup comboGroup) {
		super(comboGroup);
		mContext = context;
		mComboCarteItems = new ArrayList<ComboCarteItem>();
	}

	// 初始化套餐明细数据
	public void initComboCarteItems(int cg_id) {
		// Clearing first makes a repeat call replace the list rather than append duplicates. Lines
		// whose cs_id has no dish are skipped, and kept lines start with num 0, so nothing is
		// selected yet.
		mComboCarteItems.clear();
		List<ComboCarte> comboCartes = ApiComboCarteDb.getComboCarte(mContext,
				cg_id);
		for (ComboCarte comboCarte : comboCartes) {
			Dish dish = ApiDishDb.getDish(mContext, comboCarte.cs_id);
			if (dish != null) {
				ComboCarteItem comboCarteItem = new ComboCarteItem(comboCarte);
				// A stored maximum of 0 is replaced by Float.MAX_VALUE instead of being kept as
				// zero.
				if (comboCarteItem.ccar_max == 0) {
					comboCarteItem.ccar_max = Float.MAX_VALUE;
				}
				mComboCarteItems.add(comboCarteItem);
			}
		}
	}

	// 添加指定套餐A标记的明细
	public void addComboCarteItem(ComboCarte comboCarte, Order order) {
		ComboCarteItem comboCarteItem = new ComboCarteItem(comboCarte,
				order.orderCount, order.remark);
		// indexOf relies on ComboCarteItem.equals, which fails when the probe's num is negative. A
		// negative order count therefore always goes to the add branch as a separate line, and the
		// else below runs only for a count of 0. Example: a stored num of 2 with orderCount 3
		// becomes 5, and with orderCount 0 it becomes 3.
		int index = mComboCarteItems.indexOf(comboCarteItem);
		if (index != -1) {
			if (order.orderCount > 0) {
				mComboCarteItems.get(index).num += order.orderCount;
			} else {
				mComboCarteItems.get(index).num += 1;
			}
		} else {
			mComboCarteItems.add(comboCarteItem);
			// A new line added with count 0 is stored with num 1, so it shows as selected.
			if (comboCarteItem.num == 0) {
				comboCarteItem.num += 1;
			}
		}
	}

	// 移除指定明细
	public void removeComboCarteItem(ComboCarte comboCarte) {
		// The probe has num 0, so it matches any stored line with the same cs_id and a
		// non-negative num. Each call takes away one unit: num 2 becomes 1 and stays, while num 1
		// becomes 0 and the line is dropped. A line still at 0, as loaded by initComboCarteItems,
		// goes to -1 and stays.
		ComboCarteItem comboCarteItem = new ComboCarteItem(comboCarte);
		int index = mComboCarteItems.indexOf(comboCarteItem);
		if (index != -1) {
			mComboCarteItems.get(index).num -= 1;
			if (mComboCarteItems.get(index).num == 0) {
				mComboCarteItems.remove(comboCarteItem);
			}
		}
	}

	// 获取选择的套餐明细数据
	public List<ComboCarteItem> getSelectedComboCarteItems() {
		// Returns a new list holding the same line objects whose num is not 0, so negative
		// quantities count as selected. Changing an element also changes this group.
		List<ComboCarteItem> comboCarteItems = new ArrayList<ComboCarteItem>();
		for (ComboCarteItem comboCarteItem : mComboCarteItems) {
			if (comboCarteItem.num != 0) {
				comboCarteItems.add(comboCarteItem);
			}
		}
		return comboCarteItems;
	}

	// 获取所有明细的数量
	public float getSelectedComboCarteCount() {
		// Sums num over every line, with zeros adding nothing and negatives subtracting. For
		// example, lines at 2, 0 and 1 give 3.
		float number = 0f;
		for (ComboCarteItem comboCarteItem : mComboCarteItems) {
			number += comboCarteItem.num;
		}
		return number;
	}
	
	public boolean haveSelectedComboCarteItems() {
		if(getSelectedComboCarteItems().size() > 0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (!(o instanceof ComboGroupItem)) {
			return false;
		}

		ComboGroupItem other = (ComboGroupItem) o;
		if (other.cg_id != this.cg_id) {
			return false;
		}

		// Both sides need at least one selected line, so two groups with nothing picked are
		// unequal unless they are the same object. Mutual containsAll compares lines by cs_id
		// only, and the loop then checks each matching num. For example, {A×1, B×2} against {A×1,
		// B×1} fails on B.
		if (this.getSelectedComboCarteItems().size() > 0
				&& other.getSelectedComboCarteItems().size() > 0
				&& this.getSelectedComboCarteItems().containsAll(
						other.getSelectedComboCarteItems())
				&& other.getSelectedComboCarteItems().containsAll(
						this.getSelectedComboCarteItems())) {
			// The members' quantities must match as well.
			List<ComboCarteItem> others = other.getSelectedComboCarteItems();
			for (ComboCarteItem item : this.getSelectedComboCarteItems()) {
				// indexOf cannot return -1 here, because containsAll has already matched every
				// item under the same equals.
				if (others.get(others.indexOf(item)).num != item.num) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return "ComboGroupItem [mContext=" + mContext + ", mComboCarteItems="
				+ mComboCarteItems + "]";
	}

	// 套餐明细
	public class ComboCarteItem extends ComboCarte implements Cloneable{
		public Dish dish;
		/**
		 * The selected quantity; 0 means not selected.
		 */
		public double num;
		public String remark = "";

		/**
		 * Leaves dish null, because no lookup is made.
		 */
		public ComboCarteItem() {
			super();
		}

		public ComboCarteItem(ComboCarte ca) {
			super(ca);
			dish = ApiDishDb.getDish(mContext, ca.cs_id);
		}

		public ComboCarteItem(ComboCarte ca, double qty, String rm) {
			super(ca);
			dish = ApiDishDb.getDish(mContext, ca.cs_id);
			num = qty;
			remark = rm;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}

			if (o == null) {
				return false;
			}

			if (!(o instanceof ComboCarteItem)) {
				return false;
			}

			ComboCarteItem other = (ComboCarteItem) o;
			// Two lines are the same when cs_id matches and neither num is negative. Otherwise num
			// is ignored, and remark and dish are never compared.
			if (other.cs_id != this.cs_id) {
				return false;
			}

			if (!(other.num < 0 || this.num < 0)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public String toString() {
			return "ComboCarteItem [dish=" + dish + ", num=" + num
					+ ", remark=" + remark + "]";
		}
		
	}
}
