// Stand-in for Crosswalk's XWalkResourceClient (not served by any registry): page-load callbacks, called by the
// stand-in XWalkView from its android.webkit.WebViewClient.
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;

public class XWalkResourceClient {
	public XWalkResourceClient(XWalkView view) {
	}

	public void onLoadStarted(XWalkView view, String url) {
	}

	public void onLoadFinished(XWalkView view, String url) {
	}

	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
	}

	/**
	 * @return true when the app handled the url itself; false lets the view load it
	 */
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		return false;
	}

	/**
	 * By default a page with a bad certificate is not loaded.
	 */
	public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
		callback.onReceiveValue(false);
	}
}
