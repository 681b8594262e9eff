/*
 * Checks whether a string starts with an ASCII letter; null, empty or accented first characters
 * give false.
 */
package com.cydetia.view.other.util;

/**
 * 字母判断
 */
public class LetterUtil {
	/**
	 * 首字符是否英文字母
	 */
	public static boolean isLetter(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		char c = str.charAt(0);
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
