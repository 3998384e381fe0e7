/*
 * Extends SimpleAdapter so that each row view, after the base binding, has listed child views
 * hidden and gets a background chosen by selection or by odd or even position. setSelected,
 * getCurr and getView all read the same selected index.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter 加上隔行换色、选中行高亮和隐藏指定栏位（与 MyBaseAdapter 相同的显示规则）。
 */
public class MySimpleAdapter extends SimpleAdapter {
	/**
	 * Kept so getCurr can return the selected row by index.
	 */
	private List<? extends Map<String, ?>> data;
	/** 行布局根控件中要隐藏的子控件序号 */
	private ArrayList<Integer> gone;
	/** 选中的行，-1 表示没有 */
	private int selected = -1;

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		this(context, data, resource, from, to, null);
	}

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, ArrayList<Integer> gone) {
		super(context, data, resource, from, to);
		this.data = data;
		this.gone = gone;
	}

	/** 选中一行并刷新列表，-1 取消选中 */
	public void setSelected(int which) {
		selected = which;
		notifyDataSetChanged();
	}

	/** 当前选中行的数据，没有选中时为 null */
	public Map<String, ?> getCurr() {
		// The bounds check also covers a selection left over after the list shrank.
		if (selected < 0 || selected >= data.size()) {
			return null;
		}
		return data.get(selected);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (gone != null && view instanceof ViewGroup) {
			for (int i = 0; i < gone.size(); i++) {
				((ViewGroup) view).getChildAt(gone.get(i)).setVisibility(View.GONE);
			}
		}
		// Selection takes priority over striping. Odd rows get the stripe color: row 3 is striped
		// and row 4 is plain unless selected.
		if (position == selected) {
			view.setBackgroundResource(R.color.selected_color);
		} else if (position % 2 == 1) {
			view.setBackgroundResource(R.color.gehang_color);
		} else {
			// The background is cleared explicitly because a recycled view keeps the color of its
			// previous row.
			view.setBackgroundDrawable(null);
		}
		return view;
	}
}
