/*
 * Converts each character of a string to pinyin with pinyin4j, either as whole syllables or as
 * first letters, and keeps any character that has no reading as it is; both public methods share
 * one spell loop and one static output format.
 */
package com.mirarex.emenu.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），供菜品搜索使用。非汉字字符原样保留。
 */
public class PinYinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives lv in full spell and l as an initial.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼，如 "宫保鸡丁" 得 "gongbaojiding"
	 */
	public static String getFullSpell(String chinese) {
		return spell(chinese, false);
	}

	/**
	 * 首字母，如 "宫保鸡丁" 得 "gbjd"
	 */
	public static String getInitialSpell(String chinese) {
		return spell(chinese, true);
	}

	private static String spell(String chinese, boolean initialOnly) {
		// A null name yields null rather than an empty string.
		if (chinese == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// pinyin4j returns null for characters it has no reading for, such as digits and Latin
			// letters, which then pass through unchanged: 鸡A gives jiA in full and jA as initials.
			if (pinyins != null && pinyins.length > 0) {
				// 多音字取第一个读音
				sb.append(initialOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
