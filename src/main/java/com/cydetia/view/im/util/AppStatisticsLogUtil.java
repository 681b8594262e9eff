/*
 * Pairs startUsing and endUsing through one cached start time and appends one usage record per
 * pair to a JSON list in DJCacheUtil. Nothing is recorded while the cached logSwitch flag is
 * false.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App usage log (while logSwitch is on): startUsing marks when the app came to the foreground for
 * a person and company, endUsing adds one entry with start and end time to the cached
 * "appStatisticsLog" list, which NormalUtils.sendH5StatisticsLogToServer uploads with the H5 logs.
 */
public class AppStatisticsLogUtil {

	private static final String KEY_START = "appStatisticsStartTime";

	public static void startUsing(Context context) {
		if (!DJCacheUtil.readBoolean(context, "logSwitch", false)) {
			return;
		}
		// A second startUsing before endUsing overwrites the time, so a session is measured from
		// the latest start.
		DJCacheUtil.keep(KEY_START, DateUtil.getCurrentTime());
	}

	/**
	 * Without a matching startUsing nothing is logged.
	 */
	public static void endUsing(Context context) {
		String startTime = DJCacheUtil.read(KEY_START);
		// The start time is removed before the switch check, so a stale start never pairs with a
		// later end, even when logging was switched off between the calls.
		DJCacheUtil.remove(KEY_START);
		if (!DJCacheUtil.readBoolean(context, "logSwitch", false) || StringUtil.isBlank(startTime)) {
			return;
		}
		Map<String, Object> logMap = new HashMap<String, Object>();
		logMap.put("personID", DJCacheUtil.readPersonID());
		logMap.put("companyID", DJCacheUtil.readCommunityID());
		logMap.put("startTime", startTime);
		logMap.put("endTime", DateUtil.getCurrentTime());
		// Network type and device details are read at end time, not at start.
		logMap.put("networkSignal", NetworkUtil.getNetType(context));
		logMap.put("mobileVersion", Build.VERSION.RELEASE);
		logMap.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);

		// The whole cached list is read, extended by one map and written back as JSON, so entries
		// accumulate across sessions under this key.
		String appStatisticsLog = DJCacheUtil.read("appStatisticsLog");
		List logs = new ArrayList();
		if (StringUtil.isNotBlank(appStatisticsLog)) {
			logs = JSONUtil.parseJSON(appStatisticsLog, List.class);
		}
		logs.add(logMap);
		DJCacheUtil.keep("appStatisticsLog", JSONUtil.toJSON(logs));
	}

}
