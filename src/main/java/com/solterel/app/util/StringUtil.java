/*
 * String helpers; isEmpty treats null and whitespace-only text as empty.
 */
package com.solterel.app.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 按显示宽度截取字符串，中文字符算两个宽度，只有截取了才加上后缀
	 * @param text 原字符串
	 * @param length 显示宽度
	 * @param suffix 后缀，如"..."
	 */
	public static String ellipsize(String text, int length, String suffix) {
		if (text == null) {
			return "";
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Any char above 0xFF counts as 2. Example: "ab中文" with length 4 reaches width 6 at
			// index 3 and returns "ab中" plus the suffix. The suffix is added after the cut and is
			// not measured.
			width += c > 0xFF ? 2 : 1;
			if (width > length) {
				return text.substring(0, i) + suffix;
			}
		}
		return text;
	}
}
