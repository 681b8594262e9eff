// Stand-in for Tencent's mobile statistics StatService (not served by any registry): page times and custom events are
// written to the log instead of being sent to the statistics server.
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StatService {
	private static final String TAG = "StatService";
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		Log.i(TAG, "event " + eventId + " " + properties);
	}

	public static synchronized void trackBeginPage(Context context, String pageName) {
		pageStarts.put(pageName, SystemClock.elapsedRealtime());
	}

	public static synchronized void trackEndPage(Context context, String pageName) {
		Long start = pageStarts.remove(pageName);
		if (start != null) {
			Log.i(TAG, "page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}
}
