/*
 * Builds Android state lists in which states are tried in array order: pressed, then focused, then
 * disabled, then the empty set, which matches any state. Both methods share STATES, so the value
 * arrays they build must follow the same order.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按状态（按下、获得焦点、不可用、普通）切换的背景和文字颜色。
 */
public class DealSelector {
	/**
	 * The empty set comes last because Android uses the first entry that matches; placed earlier,
	 * it would hide every state after it.
	 */
	private static final int[][] STATES = { { android.R.attr.state_pressed },
			{ android.R.attr.state_focused }, { -android.R.attr.state_enabled }, {} };

	/** 各状态的背景，参数为图片资源 ID（0 或负数为无） */
	public static StateListDrawable newSelector(Context context, int normal, int pressed,
			int focused, int disabled) {
		int[] ids = { pressed, focused, disabled, normal };
		StateListDrawable sd = new StateListDrawable();
		for (int i = 0; i < STATES.length; i++) {
			// When an id is skipped, that state has no entry, and a view in that state falls
			// through to the next entry that matches.
			if (ids[i] > 0) {
				Drawable d = context.getResources().getDrawable(ids[i]);
				sd.addState(STATES[i], d);
			}
		}
		return sd;
	}

	/** 各状态的文字颜色，参数为颜色值 */
	public static ColorStateList createColorStateList(int normal, int pressed, int focused,
			int disabled) {
		return new ColorStateList(STATES, new int[] { pressed, focused, disabled, normal });
	}
}
