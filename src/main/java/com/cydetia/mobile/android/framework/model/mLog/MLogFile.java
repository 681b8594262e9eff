/*
 * Tracks the current statistics log session in app cache under three keys: the ID, the file name
 * and an ended flag. LogStart must come first, since MLogFileReceiver writes nothing while the
 * name is unset. LogEnd only sets the flag and keeps the ID and name.
 */
package com.cydetia.mobile.android.framework.model.mLog;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * 当前统计日志会话：日志ID、日志文件名及会话是否已结束（保存在应用缓存中）
 */
public class MLogFile {

	private static final String LOG_ID = "mlog_id";
	private static final String LOG_NAME = "mlog_name";
	private static final String LOG_END = "mlog_end";

	/**
	 * 开始新的日志会话，日志文件名为 &lt;logID&gt;.log
	 */
	public static void LogStart(Context context, String logID) {
		CacheAppData.keep(context, LOG_ID, logID);
		// The name is always logID plus ".log", so a null ID gives "null.log".
		CacheAppData.keep(context, LOG_NAME, logID + ".log");
		CacheAppData.keepBoolean(context, LOG_END, false);
	}

	public static void LogEnd(Context context) {
		CacheAppData.keepBoolean(context, LOG_END, true);
	}

	/**
	 * 上次会话是否已正常结束；从未开始过会话也视为已结束
	 */
	public static boolean isEnd(Context context) {
		return CacheAppData.readBoolean(context, LOG_END, true);
	}

	public static String readLogID(Context context) {
		return CacheAppData.read(context, LOG_ID);
	}

	public static String readLogName(Context context) {
		return CacheAppData.read(context, LOG_NAME);
	}
}
