// Stand-in for Crosswalk's XWalkView (not served by any registry): a FrameLayout holding an android.webkit.WebView
// that loads the pages; bridge objects, scripts and loads go to that WebView, and its WebViewClient/WebChromeClient
// events reach the XWalkResourceClient/XWalkUIClient. Scrolls and touches of the WebView are reported as this view's.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
	public static final int RELOAD_NORMAL = 0;
	public static final int RELOAD_IGNORE_CACHE = 1;

	private final WebView webView;
	private final XWalkSettings settings;
	private final XWalkNavigationHistory history;
	private XWalkResourceClient resourceClient;
	private XWalkUIClient uiClient;
	private boolean loadFailed;
	private boolean loadCancelled;

	public XWalkView(Context context) {
		this(context, null);
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new ContentView(context);
		// Crosswalk runs scripts and DOM storage by default.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		XWalkPreferences.applyTo(webView);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new XWalkSettings(webView.getSettings());
		history = new XWalkNavigationHistory(webView);
		resourceClient = new XWalkResourceClient(this);
		uiClient = new XWalkUIClient(this);
		webView.setWebViewClient(new ResourceBridge());
		webView.setWebChromeClient(new UiBridge());
	}

	/**
	 * Loads url, or content (html) with url as its base when content is given.
	 */
	public void load(String url, String content) {
		if (content == null || content.length() == 0) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
		}
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void evaluateJavascript(String script, ValueCallback<String> callback) {
		webView.evaluateJavascript(script, callback);
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public XWalkSettings getSettings() {
		return settings;
	}

	public void setResourceClient(XWalkResourceClient client) {
		resourceClient = client;
	}

	public void setUIClient(XWalkUIClient client) {
		uiClient = client;
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return history;
	}

	public void setDownloadListener(final XWalkDownloadListener listener) {
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public void stopLoading() {
		loadCancelled = true;
		webView.stopLoading();
	}

	public void reload(int mode) {
		if (mode == RELOAD_IGNORE_CACHE) {
			// This clears the WebView's memory cache for every page before reloading; Crosswalk
			// bypasses the cache for this one load.
			webView.clearCache(false);
		}
		webView.reload();
	}

	public void clearCache(boolean includeDiskFiles) {
		webView.clearCache(includeDiskFiles);
	}

	@SuppressWarnings("deprecation")
	public void clearFormData() {
		webView.clearFormData();
	}

	public void setInitialScale(int scaleInPercent) {
		webView.setInitialScale(scaleInPercent);
	}

	public void resumeTimers() {
		webView.resumeTimers();
	}

	public void onShow() {
		webView.onResume();
	}

	/**
	 * Crosswalk takes intents meant for the page (web notifications); this stand-in shows none, so
	 * no intent is its own.
	 */
	public boolean onNewIntent(Intent intent) {
		return false;
	}

	public void onDestroy() {
		removeView(webView);
		webView.destroy();
	}

	/**
	 * @return the engine (Chrome) version of the WebView that stands in for Crosswalk, or its
	 *         whole user agent when that names no Chrome version
	 */
	public String getXWalkVersion() {
		String ua = webView.getSettings().getUserAgentString();
		int i = ua == null ? -1 : ua.indexOf("Chrome/");
		if (i < 0) {
			return ua;
		}
		int end = ua.indexOf(' ', i);
		return ua.substring(i + "Chrome/".length(), end < 0 ? ua.length() : end);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		webView.setOnTouchListener(listener);
	}

	private class ContentView extends WebView {
		ContentView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			XWalkView.this.onScrollChanged(l, t, oldl, oldt);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			XWalkView.this.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);
		}
	}

	private class ResourceBridge extends WebViewClient {
		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadFailed = false;
			loadCancelled = false;
			resourceClient.onLoadStarted(XWalkView.this, url);
			uiClient.onPageLoadStarted(XWalkView.this, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			resourceClient.onLoadFinished(XWalkView.this, url);
			XWalkUIClient.LoadStatus status = loadCancelled ? XWalkUIClient.LoadStatus.CANCELLED
					: loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED;
			uiClient.onPageLoadStopped(XWalkView.this, url, status);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			loadFailed = true;
			resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			resourceClient.onReceivedSslError(XWalkView.this, new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean proceed) {
					if (proceed != null && proceed) {
						handler.proceed();
					} else {
						handler.cancel();
					}
				}
			}, error);
		}
	}

	private class UiBridge extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			uiClient.onReceivedTitle(XWalkView.this, title);
		}

		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams params) {
			String[] types = params.getAcceptTypes();
			StringBuilder accept = new StringBuilder();
			if (types != null) {
				for (String type : types) {
					if (accept.length() > 0) accept.append(',');
					accept.append(type);
				}
			}
			uiClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
				}
			}, accept.toString(), params.isCaptureEnabled() ? "*" : "");
			return true;
		}
	}
}
