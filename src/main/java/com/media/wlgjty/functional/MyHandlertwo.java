/*
 * Adds no behavior; it builds a MyHandler with the same context and close flag.
 */
package com.media.wlgjty.functional;

import android.content.Context;

/**
 * 签到结果的消息处理：与 MyHandler 的处理相同（调用方在子类中处理签到的消息码）。
 */
public class MyHandlertwo extends MyHandler {

	public MyHandlertwo(Context c, boolean isclose) {
		super(c, isclose);
	}
}
