/*
 * Formats dates with SimpleDateFormat patterns in the default locale and builds relative labels
 * such as "Just now" or "Today HH:mm". The String form of getDateFot parses through parse, which
 * tries epoch milliseconds and then PARSE_FORMATS, before the Date form picks the label. A new
 * formatter is built on every call, so no instance is shared between threads.
 */
package com.cydetia.view.other.util;

import com.cydetia.android.base.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式化
 */
public class DateUtil {

	private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
	private static final String YMDHMSS = "yyyy-MM-dd HH:mm:ss.SSS";
	/**
	 * Longest first: parse ignores trailing text, so trying "yyyy-MM-dd" first would accept a full
	 * timestamp and drop its time.
	 */
	private static final String[] PARSE_FORMATS = { YMDHMSS, YMDHMS, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static String getDateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String getCurrentDate(String pattern) {
		return getDateFormat(new Date(), pattern);
	}

	public static String getCurrentTime() {
		return getDateFormat(new Date(), YMDHMS);
	}

	public static String getDateYMDHMS(Date date) {
		return getDateFormat(date, YMDHMS);
	}

	public static String getDateYMDHMSS(Date date) {
		return getDateFormat(date, YMDHMSS);
	}

	/**
	 * 保存刷新时间用的格式，getDateFot 可读回
	 */
	public static String getDateYMDHMSSample(Date date) {
		return getDateFormat(date, YMDHMS);
	}

	/**
	 * 用作文件名的时间数字串
	 */
	public static String getDateNumber(Date date) {
		return getDateFormat(date, "yyyyMMddHHmmss");
	}

	public static String formatTime(long millis) {
		return getDateFormat(new Date(millis), YMDHMS);
	}

	public static String getUTCDate() {
		SimpleDateFormat format = new SimpleDateFormat(YMDHMS, Locale.getDefault());
		// Same pattern as getCurrentTime, but read in UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * 相对 now 的显示时间；时间串为空或无法解析时返回空串
	 */
	public static String getDateFot(Date now, String time) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		Date date = parse(time);
		return date == null ? "" : getDateFot(now, date);
	}

	public static String getDateFot(Date now, Date date) {
		// Whole seconds; a future date gives a negative diff and so "Just now".
		long diff = (now.getTime() - date.getTime()) / 1000;
		if (diff < 60) {
			return "Just now";
		}
		if (diff < 60 * 60) {
			// 150 s gives "2 min ago" through integer division.
			return diff / 60 + " min ago";
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(now);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date);
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
			if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
				return "Today " + getDateFormat(date, "HH:mm");
			}
			// Compared only within one year, so the last day of the previous year falls to the
			// full-date branch.
			if (c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR) == 1) {
				return "Yesterday " + getDateFormat(date, "HH:mm");
			}
			return getDateFormat(date, "MM-dd HH:mm");
		}
		return getDateFormat(date, "yyyy-MM-dd HH:mm");
	}

	private static Date parse(String time) {
		// Only strings of ten or more digits are read as epoch milliseconds.
		if (time.matches("\\d{10,}")) {
			return new Date(Long.parseLong(time));
		}
		for (String pattern : PARSE_FORMATS) {
			try {
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}
}
