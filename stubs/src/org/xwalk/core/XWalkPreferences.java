// Stand-in for Crosswalk's XWalkPreferences (not served by any registry): global switches, applied to the
// android.webkit.WebView of each XWalkView made afterwards ("remote-debugging" at once, as it is process wide).
package org.xwalk.core;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
	private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

	static {
		values.put("remote-debugging", false);
		values.put("animatable-xwalk-view", false);
		values.put("javascript-can-open-window", true);
		values.put("allow-universal-access-from-file", false);
		values.put("support-multiple-windows", true);
	}

	public static synchronized void setValue(String key, boolean enabled) {
		// Any key is stored here; Crosswalk throws a RuntimeException for a key it does not
		// support.
		values.put(key, enabled);
		if ("remote-debugging".equals(key)) {
			WebView.setWebContentsDebuggingEnabled(enabled);
		}
	}

	static synchronized void applyTo(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(values.get("javascript-can-open-window"));
		settings.setAllowUniversalAccessFromFileURLs(values.get("allow-universal-access-from-file"));
		settings.setSupportMultipleWindows(values.get("support-multiple-windows"));
	}
}
