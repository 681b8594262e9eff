/*
 * Null-tolerant helpers for strings, collections, maps and arrays. They check for empty or blank
 * values, turn null into empty text, join parts with underscores, truncate with an ellipsis and
 * strip characters not allowed in file names.
 */
package com.cydetia.android.base.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 字符串为null或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * 字符串为null、长度为0或只含空白字符
     */
    public static boolean isBlank(String str) {
        // trim() drops every leading and trailing character up to U+0020, so a mix of spaces, tabs
        // and newlines counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * null转为空字符串
     */
    public static String filterNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 用下划线连接各部分，如 ("a","b","c") 得到 "a_b_c"
     */
    public static String makeupStringWithUnderline(String... parts) {
        // With no parts the result is an empty string; a null part is appended as the text null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append("_");
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * 截取指定长度的字符串，超出部分以"..."代替
     */
    public static String getLimitLengthString(String str, int length) {
        if (str == null || str.length() <= length) {
            return str;
        }
        // The ellipsis comes on top of the limit, so ("abcdef", 3) gives "abc...", six characters.
        // A negative length makes substring throw.
        return str.substring(0, length) + "...";
    }

    /**
     * 去掉文件名等文本中不允许的特殊字符
     */
    public static String stringFilter(String str) {
        if (str == null) {
            return null;
        }
        // Removes backslash, slash, colon, star, question mark, double quote, angle brackets,
        // pipe, CR, LF and tab, then trims, so " a:b?.txt " gives "ab.txt".
        Pattern p = Pattern.compile("[\\\\/:*?\"<>|\\r\\n\\t]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
