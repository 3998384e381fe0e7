/*
 * Delegates to ChinaInitial.getPYIndexStr with false and does nothing else.
 */
package com.media.wlgjty.functional;

/**
 * 拼音首字母（小写），即 ChinaInitial.getPYIndexStr(str, false)。
 */
public class Pinyin {

	public static String getPinYinHeadChar(String str) {
		return ChinaInitial.getPYIndexStr(str, false);
	}
}
