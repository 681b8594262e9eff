/*
 * Hosts a system WebView for one page. initData resolves the parameters and URL, and findView
 * binds the views. processLogic then configures the settings, the dj bridge and the clients, and
 * finally loads the URL, adding the tipoff extra as query parameters when it is present. Requests
 * to localhost are first offered to the shared offline matcher, and they fall through to the
 * network when no PathHandler yields a stream. The chrome client keeps the pending file-chooser
 * callback and the full-screen view in fields, which onActivityResult and quitFullScreen answer
 * and clear later.
 */
package com.cydetia.view.other.component.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.component.offline.OfflineUtil;
import com.cydetia.view.other.component.offline.UriMatcher;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.drarenor.img.cloud.alibaba.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网页碎片的公共部分：系统 WebView、页面桥 dj、页面客户端、选文件、全屏视频，
 * 以及 http(s)://localhost/** 的离线包请求(OfflineUtil 登记的 PathHandler 从离线目录读取)。
 * 参数取自 arguments，没有时取宿主 Activity 的 intent(web_url, category, title, tagName, tipoff)。
 */
public abstract class BaseWebFragment extends BaseFragment {

	/** 选文件的请求码 */
	public static final int REQUEST_CHOOSE_FILE = 12;

	/**
	 * 拦截到的地址由它读出内容；返回 null 时照常联网加载
	 */
	public interface PathHandler {
		/**
		 * Called from shouldInterceptRequest, which the WebView invokes off the UI thread, so
		 * implementations must not touch views.
		 */
		InputStream handle(Uri uri, Context context);
	}

	/**
	 * 离线包的读取：/_app_content_/xxx 按 content://xxx 打开，其他按文件路径打开
	 */
	public static class ProtocolHandler {
		/**
		 * Holds the application context, so the shared static instance never keeps a fragment's
		 * activity.
		 */
		private Context context;

		public ProtocolHandler(Context context) {
			this.context = context.getApplicationContext();
		}

		public InputStream openContentUrl(Uri uri) throws IOException {
			String path = uri.getPath().substring("/_app_content_".length());
			InputStream stream = context.getContentResolver().openInputStream(Uri.parse("content:/" + path));
			// A null stream from the resolver becomes an IOException, so callers deal with one
			// failure path.
			if (stream == null) {
				throw new IOException("no content: " + uri);
			}
			return stream;
		}

		public InputStream openFile(String path) throws IOException {
			// The prefix is optional; a path without it is opened as it stands.
			if (path.startsWith("/_app_file_")) {
				path = path.substring("/_app_file_".length());
			}
			return new FileInputStream(path);
		}
	}

	public static ProtocolHandler protocolHandler;

	protected WebView webView;
	protected ProgressBar webProgress;
	protected View webError;
	protected String webUrl;
	protected int category;
	protected BasicDJJavascript javascript;
	protected DefaultWebViewClient webViewClient;
	/**
	 * Set true on the first onPageFinished and never reset here; the web client reads it through
	 * isLoadFinished.
	 */
	protected boolean isLoadFinished;

	/**
	 * Never null after initData, because of the fallbacks there.
	 */
	private Bundle params;
	/**
	 * Pending file-chooser callback, held until onActivityResult answers it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Non-null exactly while a full-screen view is attached; isFullScreen and quitFullScreen rely
	 * on this.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public BaseWebFragment(AttachDelegate delegate) {
		setAttachDelegate(delegate);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_web;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Fragment arguments win and the activity's extras are read only when there are none. The
		// final empty Bundle keeps later getString calls from failing on a null params.
		params = getArguments();
		if (params == null) {
			params = mActivity.getIntent().getExtras();
		}
		if (params == null) {
			params = new Bundle();
		}
		webUrl = params.getString("web_url");
		// -1 marks a missing category.
		category = params.getInt("category", -1);
		// Created only while the static is still null, so the first fragment sets it for every
		// later one.
		if (protocolHandler == null) {
			protocolHandler = new ProtocolHandler(mContext);
		}
		// The matcher and its handler registration run only while the shared matcher is null;
		// interceptOffline needs it to be non-null.
		if (OfflineUtil.uriMatcher == null) {
			OfflineUtil.uriMatcher = new UriMatcher(null);
			OfflineUtil.PathHandler();
		}
	}

	@Override
	protected void findView() {
		webView = (WebView) findViewById(R.id.web_view);
		webProgress = (ProgressBar) findViewById(R.id.webProgressView);
		webError = findViewById(R.id.webErrorView);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	protected void processLogic() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setGeolocationEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// WebViewUserAgent's text starts with a space, so it attaches to the system string without
		// merging words.
		settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(mContext));

		// The WebView does not download files itself; the URL goes to whatever app answers
		// ACTION_VIEW.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});

		// The bridge comes from the overridable factory and is registered as dj before any URL
		// loads, so the first page can already call it.
		javascript = createJavascript();
		webView.addJavascriptInterface(javascript, "dj");

		// The listener exposes the load flag, opens new-tab links in a fresh WebActivity through
		// web_url, and routes a window-back request to goBack.
		webViewClient = new DefaultWebViewClient(webView, webUrl, false, new DefaultWebViewClient.IWebClientListener() {
			@Override
			public boolean isLoadFinished() {
				return isLoadFinished;
			}

			@Override
			public void onOpenUrlWithNewTab(String url) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url", url);
				startActivity(intent);
			}

			@Override
			public void windowGoBack() {
				goBack();
			}
		}, webError, mContext) {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				if (webProgress != null) {
					webProgress.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isLoadFinished = true;
				if (webProgress != null) {
					webProgress.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Offline content takes priority; a null result falls through to the parent
				// client's handling.
				WebResourceResponse response = interceptOffline(url);
				return response != null ? response : super.shouldInterceptRequest(view, url);
			}
		};
		webView.setWebViewClient(webViewClient);

		webView.setWebChromeClient(new DefaultWebChromeClient() {
			@Override
			public void chooseFile(ValueCallback<Uri> uploadFile, Intent chooserIntent) {
				// Stored before the picker launches so onActivityResult can deliver the chosen
				// Uri.
				mUploadMessage = uploadFile;
				startActivityForResult(chooserIntent, REQUEST_CHOOSE_FILE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title passed in the extras wins; the page's own title is used only when none
				// was given and the host is WebActivity.
				if (StringUtil.isBlank(params.getString("title")) && mActivity instanceof WebActivity) {
					setTitle(title);
				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one full-screen view is allowed, so a second request is dismissed at once.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// The WebView is hidden and the view is added to the decor view so it covers the
				// window; orientation follows the sensor until quitFullScreen sets portrait.
				webView.setVisibility(View.GONE);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				((ViewGroup) mActivity.getWindow().getDecorView()).addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				quitFullScreen();
			}
		});

		if (mActivity instanceof WebActivity && StringUtil.isNotBlank(params.getString("title"))) {
			setTitle(params.getString("title"));
		}
		// Runs last, so the settings, bridge and clients are all in place before the first
		// request.
		loadUrl();
	}

	/**
	 * 页面桥；子类覆写以登记/扩展自己支持的方法
	 */
	protected BasicDJJavascript createJavascript() {
		// The default bridge registers no extra methods.
		return new DJJavascriptImplOriginal(mActivity, webView) {
			@Override
			public void setupSupportMethod() {
			}
		};
	}

	private void loadUrl() {
		// A blank or missing web_url loads nothing and leaves the WebView empty.
		if (StringUtil.isBlank(webUrl)) {
			return;
		}
		String url = webUrl;
		// 举报页带上被举报的消息
		TipoffParam tipoff = (TipoffParam) params.getSerializable("tipoff");
		if (tipoff != null) {
			url += (url.contains("?") ? "&" : "?") + "tipoffedMsgID=" + Uri.encode(tipoff.getTipoffedMsgID())
					+ "&tipoffedMsgType=" + Uri.encode(tipoff.getTipoffedMsgType());
		}
		webView.loadUrl(url);
	}

	/**
	 * http(s)://localhost 的请求交给离线包
	 */
	private WebResourceResponse interceptOffline(String url) {
		Uri uri = Uri.parse(url);
		// Only the host is compared, so both http and https requests to localhost reach the
		// matcher.
		if (!"localhost".equals(uri.getHost())) {
			return null;
		}
		Object handler = OfflineUtil.uriMatcher.match(uri);
		// The matcher may return any object; only a PathHandler result is used.
		if (!(handler instanceof PathHandler)) {
			return null;
		}
		InputStream stream = ((PathHandler) handler).handle(uri, mContext);
		if (stream == null) {
			return null;
		}
		// The extension picks the MIME type, e.g. ".../logo.png" gives image/png. Unknown
		// extensions fall back to text/html, and every response declares UTF-8.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return new WebResourceResponse(mime == null ? "text/html" : mime, "UTF-8", stream);
	}

	public WebView getWebView() {
		return webView;
	}

	public void reload() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 页面能后退时后退；否则网页窗口关闭
	 */
	@Override
	public boolean goBack() {
		// Returns true when the history absorbed the back step. Otherwise a WebActivity host is
		// finished, and false tells the caller this fragment did not handle it.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (mActivity instanceof WebActivity) {
			mActivity.finish();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key with history is consumed; every other key returns false for the host to
		// handle.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public boolean isFullScreen() {
		return mCustomView != null;
	}

	public void quitFullScreen() {
		if (mCustomView == null) {
			return;
		}
		((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mCustomView);
		mCustomView = null;
		// Always returns to portrait, whatever orientation was set before full screen.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		webView.setVisibility(View.VISIBLE);
		// The callback is told the view is hidden and then dropped, so it is answered only once.
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CHOOSE_FILE) {
			if (mUploadMessage != null) {
				// A cancelled pick or missing data delivers null. The callback is still answered
				// and cleared so the page's next chooser starts fresh.
				Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
			// File-chooser results stop here and never reach the bridge or the superclass.
			return;
		}
		// Other request codes go to the bridge first, then to the superclass.
		if (javascript != null) {
			javascript.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getTagName() {
		// Returns null before initData has run.
		return params == null ? null : params.getString("tagName");
	}

	@Override
	public String getPageID() {
		return "Web";
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The bridge is detached from the page before the WebView is destroyed.
			webView.removeJavascriptInterface("dj");
			webView.destroy();
		}
		super.onDestroy();
	}
}
