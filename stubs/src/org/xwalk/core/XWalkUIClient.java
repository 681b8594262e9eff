// Stand-in for Crosswalk's XWalkUIClient (not served by any registry): page start/stop, title and file chooser
// callbacks, called by the stand-in XWalkView from its android.webkit.WebViewClient/WebChromeClient.
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {
	public enum LoadStatus {
		FINISHED,
		FAILED,
		CANCELLED
	}

	public XWalkUIClient(XWalkView view) {
	}

	public void onPageLoadStarted(XWalkView view, String url) {
	}

	public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
	}

	public void onReceivedTitle(XWalkView view, String title) {
	}

	/**
	 * By default no file is chosen.
	 */
	public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		uploadFile.onReceiveValue(null);
	}
}
