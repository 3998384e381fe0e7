/*
 * Callback receiving a tapped item's parent position and item text.
 */
package com.media.wlgjty.functional;

public interface OnclickCallbacks {
	void onClickItemCallbacks(int parentposition, String stritem);
}
