/*
 * Lists the share screen styles, of which only CLASSIC is defined.
 */
package com.media.wlgjty.onekeyshare;

/**
 * 分享界面的样式的枚举
 */
public enum OnekeyShareTheme {
	CLASSIC
}
