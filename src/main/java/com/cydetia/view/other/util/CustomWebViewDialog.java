/*
 * Shows a web page in a dialog that cannot be cancelled, is four fifths of the screen wide, and is
 * as tall as its scale type gives. The static show call gets the shared instance, which is reused
 * while the same Context object is passed and replaced otherwise. It then sets the URL, adding a
 * locale parameter when one is missing, and the scale type before displaying the dialog. The
 * WebView lives in a static field that is set when the dialog's content is first created, and
 * dismiss blanks it before hiding.
 */
package com.cydetia.view.other.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.drarenor.img.cloud.alibaba.R;

/**
 * A process-wide single dialog whose WebView is kept in a static field. The dialog is reused for
 * calls with the same context and rebuilt when a call passes a different context.
 */
@Deprecated
public class CustomWebViewDialog extends Dialog {
	
	private String scaleType = TYPE_LARGE;
	public static final String TYPE_SMALL = "S"; // 宽度4/5，高度3/5且宽度4/5
	public static final String TYPE_MIDDLE = "M"; // 宽度4/5，高度宽度4/5
	public static final String TYPE_LARGE = "L"; // 宽度4/5，高度宽度5/4

	private static final double SCALE_SMALL = 0.6;
	private static final double SCALE_MIDDLE = 1d;
	private static final double SCALE_LARGE = 1.25d;

	private Context mContext;

	private String pageUrl;
	private static CustomWebViewDialog dialog;
	private static WebView webView;

	private CustomWebViewDialog(Context context) {
		super(context, R.style.customize_webView_dialog);
		this.mContext = context;
	}

	/**
	 * webUrl and scaleType must not be null: setPageUrl calls indexOf on the URL, and the private
	 * show switches on the scale type.
	 */
	public static void show(Context context, String webUrl, String scaleType) {
		CustomWebViewDialog currentDialog = getInstance(context);
		currentDialog.setPageUrl(webUrl);
		currentDialog.setScaleType(scaleType);
		currentDialog.show(context);
	}

	public static CustomWebViewDialog getInstance(Context context) {
		// Contexts are compared by identity, so any other Context object causes a new dialog to
		// replace the stored one.
		if (dialog != null && dialog.mContext == context) {
			return dialog;
		}
		dialog = new CustomWebViewDialog(context);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_webview);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		initView();
	}

	private void initView() {
		// Assigns the static field shared with getWebView and dismiss; it is overwritten each time
		// a new dialog instance is created.
		webView = (WebView) findViewById(R.id.webView_custom);
		initWebView();
	}

	private void initWebView() {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ new WebViewUserAgent(mContext));

		webView.setWebViewClient(new DefaultWebViewClient(webView, null,
				true, null, null, mContext) {
		});

		webView.setWebChromeClient(new DefaultWebChromeClient() {
			@Override
			public void chooseFile(ValueCallback<Uri> uploadFile, Intent intent) {
			}
		});

		// mContext must be a BaseActivity, or this cast throws ClassCastException; page scripts
		// reach the object under the name "dj".
		webView.addJavascriptInterface(new DJJavascriptImplOriginal(
				(BaseActivity) mContext, webView) {
			@Override
			public void setupSupportMethod() {
			}
		}, "dj");
	}

	private void show(Context context) {
		// On a dialog's first showing, super.show() runs onCreate, which assigns webView, so it
		// has to come before loadUrl.
		super.show();
		webView.loadUrl(pageUrl);

		int screenWidth = ScreenUtil.getScreenWidth(context);
		// Divides before multiplying: a 1080-pixel screen gives 1080 / 5 * 4 = 864, a large type
		// then gives a height of (int)(864 * 1.25) = 1080, and a small type gives (int)(864 * 0.6)
		// = 518.
		int dialogMaxWidth = screenWidth / 5 * 4;
		int dialogMaxHeight = 0;

		switch (scaleType) {
			case TYPE_LARGE:
				// 高度为宽度的5/4
				dialogMaxHeight = (int) (dialogMaxWidth * SCALE_LARGE);
				break;
			case TYPE_MIDDLE:
				// 高度与宽度相同
				dialogMaxHeight = (int) (dialogMaxWidth * SCALE_MIDDLE);
				break;
			case TYPE_SMALL:
				// 高度为宽度的3/5
				dialogMaxHeight = (int) (dialogMaxWidth * SCALE_SMALL);
				break;
			// Any unknown type falls back to the large ratio.
			default:
				// 高度为宽度的5/4
				dialogMaxHeight = (int) (dialogMaxWidth * SCALE_LARGE);
				break;
		}
		this.getWindow().setLayout(dialogMaxWidth, dialogMaxHeight);
	}

	private String getScaleType() {
		return scaleType;
	}

	private void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
	
	private String getPageUrl() {
		return pageUrl;
	}
	private void setPageUrl(String pageUrl) {
		if(pageUrl.indexOf("locale=")<0){
			String locale = CacheAppData.read(mContext, "language");
			if(StringUtil.isBlank(locale)){
				locale = "zh_CN";
			}
			if(pageUrl.indexOf("?")>0){
				pageUrl +="&locale="+locale;
			}else{
				pageUrl +="?locale="+locale;
			}
		}
		this.pageUrl = pageUrl;
	}

	/**
	 * Null until a dialog has been created; after that it is the WebView of the most recently
	 * created dialog.
	 */
	public static WebView getWebView() {
		return webView;
	}

	@Override
	public void dismiss() {
		// Replaces the page with empty HTML before hiding, so the static WebView does not keep the
		// last page loaded.
		webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
		super.dismiss();
	}
}
