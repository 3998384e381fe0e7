/*
 * Stores the clicked position as the adapter's selected row. setSelected then refreshes the list,
 * so that row is drawn highlighted.
 */
package com.media.wlgjty.functional;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表点击：高亮被点击的行，MySimpleAdapter.getCurr() 随后返回该行数据。
 */
public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
	protected MySimpleAdapter adapter;

	public MyOnItemClickListener(MySimpleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelected(position);
	}
}
