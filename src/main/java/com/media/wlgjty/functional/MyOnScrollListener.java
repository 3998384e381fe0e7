package com.media.wlgjty.functional;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 报表列表的翻页监听：滚动停在最后一行时 isLoad 为 true，子类据此加载下一页。
 * isFirst 记录该列表属于第一层（汇总）还是第二层（明细）报表。
 */
public class MyOnScrollListener implements AbsListView.OnScrollListener {
	protected BaseAdapter adapter;
	public boolean isFirst;
	/** 本次滚动停止时是否已到列表底部 */
	public boolean isLoad;

	public MyOnScrollListener(BaseAdapter adapter, boolean isFirst) {
		this.adapter = adapter;
		this.isFirst = isFirst;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last data row is at position getCount() - 1; the footer after it does not count.
		isLoad = scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
