/*
 * Shows a fixed string array in a Spinner, using the platform's simple item layout when closed and
 * its dropdown layout when open.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框适配器：把字符串数组显示在 Spinner 中（过滤条件、性别、账套）。
 */
public class TestArrayAdapter extends ArrayAdapter<String> {

	public TestArrayAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
