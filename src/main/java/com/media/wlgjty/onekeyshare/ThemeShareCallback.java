/*
 * Callback invoked when the share button is pressed, given the selected platforms and their
 * parameters.
 */
package com.media.wlgjty.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 分享按扭按下后的回调
 */
public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> selectedPlatforms);
}
