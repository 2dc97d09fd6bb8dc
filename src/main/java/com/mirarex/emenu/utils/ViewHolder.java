/*
 * Caches the child views of a list item in a SparseArray kept as the item view's tag, so later
 * lookups by id skip findViewById.
 */
package com.mirarex.emenu.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目的子控件缓存：第一次按id查找后保存在条目View的tag里，复用时直接取出
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The item view's tag must hold nothing else, or this cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
