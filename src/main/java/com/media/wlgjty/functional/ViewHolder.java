package com.media.wlgjty.functional;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行控件缓存：每行的子控件只查找一次，保存在行视图的 tag 中。
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
