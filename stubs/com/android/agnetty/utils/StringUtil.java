/*
 * 替身：agnetty 库的 StringUtil（库的这部分不在树里）。
 */
package com.android.agnetty.utils;

public class StringUtil {

	private StringUtil() {
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
