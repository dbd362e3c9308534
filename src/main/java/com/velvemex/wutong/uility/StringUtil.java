/*
 * Null-or-empty checks for strings. A string of spaces counts as not empty.
 */
package com.velvemex.wutong.uility;

public class StringUtil {

	/**
	 * True for null and for "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isStringNotEmpty(String str) {
		return !isEmpty(str);
	}
}
