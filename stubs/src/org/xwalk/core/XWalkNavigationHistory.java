// Stand-in for Crosswalk's XWalkNavigationHistory (not served by any registry): the back/forward list of the
// android.webkit.WebView inside the stand-in XWalkView.
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {
	public enum Direction {
		BACKWARD,
		FORWARD
	}

	private final WebView webView;

	XWalkNavigationHistory(WebView webView) {
		this.webView = webView;
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void navigate(Direction direction, int steps) {
		webView.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
	}

	public void clear() {
		webView.clearHistory();
	}
}
