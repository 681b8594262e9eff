/*
 * Formats and parses dates with the fixed pattern yyyy-MM-dd HH:mm:ss, building a new
 * SimpleDateFormat for each call.
 */
package com.cydetia.android.base.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date currentDate() {
        return new Date();
    }

    public static Timestamp currentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String currentTimestampToString() {
        return timeStampToString(currentTimestamp());
    }

    public static String timeStampToString(Timestamp timestamp) {
        return format(timestamp, DEFAULT_FORMAT);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A fresh formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between threads. A null date yields null rather than an exception.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间文本
     */
    public static Date parse(String text) throws ParseException {
        // Throws ParseException when the text does not begin in this pattern.
        return new SimpleDateFormat(DEFAULT_FORMAT).parse(text);
    }
}
