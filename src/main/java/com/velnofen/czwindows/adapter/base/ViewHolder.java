/*
 * Caches a row's child views by id in a SparseArray stored as the row view's tag, so findViewById
 * runs once per id per row.
 */
package com.velnofen.czwindows.adapter.base;

import android.util.SparseArray;
import android.view.View;

/** 列表行的控件缓存：子控件按 id 存在行 View 的 tag 中 */
public class ViewHolder {

	/** 取行 view 中的子控件，第一次查找后缓存 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag is reserved for this cache; any other tag object makes this cast fail.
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
