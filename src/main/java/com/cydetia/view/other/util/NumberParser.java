/*
 * Lenient number parsing: null or malformed input returns the default (0 unless one is given), and
 * strings are trimmed before parsing. The parseString overloads reuse parseInteger.
 */
package com.cydetia.view.other.util;

/**
 * 数字解析，无法解析时返回默认值
 */
public class NumberParser {

	public static int parseInteger(Object value) {
		return parseInteger(value, 0);
	}

	public static int parseInteger(Object value, int defValue) {
		if (value == null) {
			return defValue;
		}
		if (value instanceof Number) {
			// Numbers are truncated, not rounded: a Double 3.9 gives 3.
			return ((Number) value).intValue();
		}
		try {
			// " 42 " gives 42, while "4.2" or "" falls back to the default.
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static int parseString(String value) {
		return parseInteger(value, 0);
	}

	public static int parseString(String value, int defValue) {
		return parseInteger(value, defValue);
	}

	public static long parserLongString(String value) {
		return parserLongString(value, 0L);
	}

	public static long parserLongString(String value, long defValue) {
		if (value == null) {
			return defValue;
		}
		try {
			// Values beyond the long range also throw NumberFormatException and so return the
			// default.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static double parseDouble(String value) {
		return parseDoubleString(value, 0d);
	}

	public static double parseDoubleString(String value, double defValue) {
		if (value == null) {
			return defValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
