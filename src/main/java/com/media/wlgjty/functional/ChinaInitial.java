/*
 * Looks up each character's readings in pinyin4j and keeps one letter per character, so before
 * case conversion the output has exactly as many characters as the input.
 */
package com.media.wlgjty.functional;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字的拼音首字母（pinyin4j），用于名称拼音码、编号。
 */
public class ChinaInitial {

	/**
	 * 每个汉字换成它拼音的首字母（多音字取第一个读音），其他字符照原样。
	 * 
	 * @param bUpCase true 时全部大写
	 */
	public static String getPYIndexStr(String str, boolean bUpCase) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			// A null or empty result, as for digits or Latin letters, makes the loop keep the
			// character as it is.
			String[] py = PinyinHelper.toHanyuPinyinStringArray(ch);
			sb.append(py != null && py.length > 0 ? py[0].charAt(0) : ch);
		}
		return bUpCase ? sb.toString().toUpperCase() : sb.toString();
	}
}
