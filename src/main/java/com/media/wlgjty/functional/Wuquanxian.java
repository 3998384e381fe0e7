package com.media.wlgjty.functional;

import android.content.Context;
import android.view.View;

/**
 * 没有权限的功能按钮：点击只提示。
 */
public class Wuquanxian implements View.OnClickListener {
	private final Context context;

	public Wuquanxian(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Functional.SHOWTOAST(context, "暂无此权限！");
	}
}
