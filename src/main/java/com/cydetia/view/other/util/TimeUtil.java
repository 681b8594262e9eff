/*
 * Time helpers for display and caching: relative ages, fixed-pattern formatting and parsing in the
 * default time zone, and a freshness check. saveLastReqTime stores the current millisecond time,
 * which useNetRequest later compares with a cache lifetime.
 */
package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 描述:展示时间的工具
 * 
 */
public class TimeUtil {
	/**
	 * 
	 * 功能描述: 时间转换
	 * 
	 * @param time
	 * @return String
	 */
	public static String converTime(long time) {
		// time is in epoch seconds, so now is taken in seconds too. Bounds are strict: 90000 s ago
		// gives 1 day, 7300 s gives 2 hours, and exactly 60 s still counts as just now.
		long currentTime  = System.currentTimeMillis()/1000;
		String timeStr = null;
		long time2=(currentTime-time);
		if(time2>24*60*60){
			timeStr=time2/(3600 * 24)+"天前";
		}else if(time2>(60*60)){
			timeStr=time2/3600+"小时前";
		}else if(time2>60){
			timeStr=time2/(60)+"分钟前";
		}else {
			timeStr="刚刚";
		}

		return timeStr;
	}

	public static String getStandardTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");

		// Input is epoch seconds, scaled to milliseconds for Date.
		Date date = new Date(time * 1000);
		String dateStr = format.format(date);
		dateStr = format.format(date);
		return dateStr;
	}

	public static String getNowTime() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		Date date = new Date();
		String dateStr = format.format(date);
		dateStr = format.format(date);
		return dateStr;
	}

	public static String String2TimeStamp(String timeString) {
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		String date = null;
		try {
			// Accepts only the JDBC timestamp form, which Timestamp.valueOf requires, and returns
			// its normalized toString with a fractional-seconds part. On a parse error it returns
			// null.
			timestamp = Timestamp.valueOf(timeString);
			date = timestamp.toString();
			return date;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	public static String getTime(Long longTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(longTime));
	}
	
	public static Long getTime(String strTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(strTime);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns 0 when the string does not fit the pattern.
		return 0l;
	}
	
	public static void saveLastReqTime(Context context, String key) {
		// context is not read; the current time in milliseconds is stored as a string under key.
		DJCacheUtil.keep(key, String.valueOf(System.currentTimeMillis()));
	}
	
	public static boolean useNetRequest(String lastReqTime, long cacheTime) {
		if (StringUtil.isEmpty(lastReqTime)) {
			// 第一次使用网络加载
			return true;
		}
		// Millisecond number strings, as stored by saveLastReqTime, and strings in
		// "yyyy-MM-dd HH:mm:ss" form parse here. Any other form falls back to 0,
		// which forces a network request.
		long lstTime;
		try {
			lstTime = Long.parseLong(lastReqTime);
		} catch (NumberFormatException e) {
			lstTime = TimeUtil.getTime(lastReqTime);
		}
		long now = System.currentTimeMillis();
		// Elapsed time must be strictly greater than cacheTime, both in milliseconds: stored 1000,
		// now 61000 and cacheTime 60000 give false.
		return now - lstTime > cacheTime ?  true : false;
	}
	
	public static String convertTime(int seconds) {
		// Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

    public static String getCurrentTimeZone() {
        GregorianCalendar gc = new GregorianCalendar();
        // 偏移多少，以小时为单位
        int timeZoneSeconds = gc.getTimeZone().getRawOffset(); // 以毫秒为单位
        // The raw offset leaves out daylight saving, and conversion truncates, so +5:30 (19800000
        // ms) gives "5".
        int zoneHour = (int) TimeUnit.HOURS.convert(timeZoneSeconds, TimeUnit.MILLISECONDS);
        return String.valueOf(zoneHour);
    }
}
