/*
 * Adds nothing to ListArrayAdapter; it passes the price strings straight through.
 */
package com.media.wlgjty.functional;

import android.content.Context;

import java.util.List;

/**
 * 价格下拉框适配器：显示单位的价格列表（如 "零:12.00"），与 ListArrayAdapter 相同。
 */
public class QMListArrayAdapter extends ListArrayAdapter {

	public QMListArrayAdapter(Context context, List<String> prices) {
		super(context, prices);
	}
}
