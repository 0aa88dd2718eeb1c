/*
 * Checks strings for blankness, where null, empty and "null" in any letter case all count as
 * blank.
 */
package com.common.net.util;

public class Strings {

	/**
	 * 判断一个字串是否为空
	 *
	 * @param str the string
	 * @return true字串为空, false字串存在
	 */
	public static boolean isBlank(String str) {
		// Whitespace is not trimmed, so " " is not blank while "Null" is.
		return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	public static boolean isAnyBlank(String... strs) {
		boolean yes = false;
		for (int i = 0; i < strs.length; i++) {
			if (isBlank(strs[i])) {
				yes = true;
				break;
			}
		}
		return yes;
	}
}
