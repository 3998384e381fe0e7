/*
 * Generic adapter that binds each Map in mData onto an inflated row through
 * Functional.setTextViewsValue. It can hide child views by index, stripes odd rows, and highlights
 * the row chosen with setSelected. Rows are recycled, so every bind resets both visibility and
 * background.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义listView样式
 * 
 */
public class MyBaseAdapter extends BaseAdapter {
	// 去掉指定位置的控件显示 使用
	private ArrayList<Integer> gone;
	private List<Map<String, ?>> mData;
	private Activity activity;
	private int resourceID;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selected = -1;

	// 调用方法 mylistadapter.setSelected(which);
	public void setSelected(int which) {
		selected = which;
		// Redraws the list so the highlight moves to the new row at once.
		notifyDataSetChanged();
	}

	public MyBaseAdapter(Activity activity, int ResourceID,
			List<Map<String, ?>> adapterData) {
		this.activity = activity;
		this.resourceID = ResourceID;
		this.mData = adapterData;
	}

	public MyBaseAdapter(Activity activity, int ResourceID,
			List<Map<String, ?>> adapterData, ArrayList<Integer> gone) {
		this.activity = activity;
		this.resourceID = ResourceID;
		this.mData = adapterData;
		this.gone = gone;
	}

	public int getCount() {
		// 返回 mData
		return mData.size();
	}

	public Object getItem(int position) {
		// 返回 mData 的位置
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup rootview = null;
		// 获得最外层控件
		rootview = (convertView == null) ? (ViewGroup) activity
				.getLayoutInflater().inflate(resourceID, null)
				: (ViewGroup) convertView;

		// 为最外层控件填充属性
		Functional.setTextViewsValue(null, mData.get(position), rootview);

		// 消失指定控件
		if (gone != null) {
			for (int i = 0; i < gone.size(); i++) {
				// The indexes refer to direct children of the row root. They are hidden on every
				// bind, so recycled rows stay consistent.
				rootview.getChildAt(gone.get(i)).setVisibility(View.GONE);
			}
		}

		// 隔行换色
		if (position % 2 == 1) {
			rootview.setBackgroundResource(R.color.gehang_color);
		} else {
			rootview.setBackgroundDrawable(null);
		}
		// This comes after the striping, so the highlight overrides the stripe colour on the
		// selected row.
		if (position == selected) {
			rootview.setBackgroundResource(R.color.selected_color);
		}
		return rootview;
	}
}
