/*
 * Handler that turns negative message codes into toasts. For -101 it marks itself stopped and
 * constructs ShowZhangtao with the context and isclose flag. Other codes are ignored.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * MyHandler
 * 消息的处理
 */
public class MyHandler extends Handler implements AllCode {
	protected Context context;
	protected boolean isclose = true;
	/** 关闭 */
	protected boolean isstop;

	public MyHandler(Context c) {
		context = c;
	}

	public MyHandler(Context c, boolean isclose) {
		context = c;
		this.isclose = isclose;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -101:
			// isstop is set before ShowZhangtao is constructed; isclose is true unless the
			// two-argument constructor overrides it.
			isstop = true;
			new ShowZhangtao(context, isclose);
			break;
		case -3:
			Functional.SHOWTOAST(context, "错误，请重试!");
			break;
		case -1:
			Functional.SHOWTOAST(context, "连接失败，请检查网络后重试!");
			break;
		case -2:
			Functional.SHOWTOAST(context, "加载失败!");
			break;
		case -99:
			// The toast includes PubGlobals.GetVersion.
			Functional.SHOWTOAST(context, "版本错误!后台版本为：["
					+ PubGlobals.GetVersion + "]");
			break;
		default:
			break;
		}
	}
}
