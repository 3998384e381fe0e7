/*
 * Shows a string list in a Spinner, using the platform's simple item layout when closed and its
 * dropdown layout when open.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉框适配器：把字符串列表显示在 Spinner 中（单位、账套、登录名）。
 */
public class ListArrayAdapter extends ArrayAdapter<String> {

	public ListArrayAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
