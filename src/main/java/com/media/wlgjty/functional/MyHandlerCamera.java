/*
 * Same message handling as MyHandler, except that it has no -99 case. Negative codes become
 * toasts, -101 sets isstop and constructs ShowZhangtao, and other codes are ignored.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * MyHandlerCamera
 * 监控 消息的处理
 */
public class MyHandlerCamera extends Handler implements AllCode {
	protected Context context;
	protected boolean isclose = true;
	/** 停止 */
	protected boolean isstop;

	public MyHandlerCamera(Context c) {
		context = c;
	}

	public MyHandlerCamera(Context c, boolean isclose) {
		context = c;
		this.isclose = isclose;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -101:
			// isstop is set before ShowZhangtao is built with the context and isclose, which
			// defaults to true.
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
		default:
			break;
		}
	}
}
