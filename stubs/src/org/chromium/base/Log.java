// Stand-in for Chromium's org.chromium.base.Log (shipped inside Crosswalk, not served by any registry): formatted
// logging to android.util.Log under a "cr_" tag.
package org.chromium.base;

public class Log {
	public static void e(String tag, String messageTemplate, Object... args) {
		// A trailing Throwable argument is only formatted here; Chromium's Log prints its stack
		// trace.
		android.util.Log.e("cr_" + tag, args.length == 0 ? messageTemplate : String.format(messageTemplate, args));
	}
}
