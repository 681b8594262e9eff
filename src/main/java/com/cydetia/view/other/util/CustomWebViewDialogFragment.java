/*
 * Shows a web page in a DialogFragment that cannot be cancelled, is dimmed, is four fifths of the
 * screen wide, and is as tall as its scale type gives. One static instance serves all callers. The
 * static show call does nothing when the same page and scale are already displayed. Otherwise it
 * dismisses the dialog, sets the URL (adding a locale parameter when missing) and the scale type,
 * and shows it in the caller's fragment manager. Creating the dialog builds the WebView, which
 * loads pageUrl at once; onResume then sizes the window, and the URL and scale type survive
 * recreation through saved state.
 */
package com.cydetia.view.other.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.drarenor.img.cloud.alibaba.R;

public class CustomWebViewDialogFragment extends DialogFragment {
	
	private String scaleType = TYPE_LARGE;
	public static final String TYPE_SMALL = "S"; // 宽度4/5，高度3/5且宽度4/5
	public static final String TYPE_MIDDLE = "M"; // 宽度4/5，高度宽度4/5
	public static final String TYPE_LARGE = "L"; // 宽度4/5，高度宽度5/4

	private static final double SCALE_SMALL = 0.6;
	private static final double SCALE_MIDDLE = 1d;
	private static final double SCALE_LARGE = 1.25d;

	private String pageUrl;
	/**
	 * Shared instance created lazily by getInstance and reused for every call; unlike the plain
	 * dialog, it is never replaced.
	 */
	private static CustomWebViewDialogFragment dialogFragment;
	private static WebView webView;

	public static CustomWebViewDialogFragment getInstance() {
		if (dialogFragment != null) {
			return dialogFragment;
		}
		dialogFragment = new CustomWebViewDialogFragment();
		return dialogFragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.customize_webView_dialog);
		dialog.setContentView(R.layout.dialog_webview);
		dialog.setCanceledOnTouchOutside(false);
		// Applies a light 0.3 dim behind the dialog; onWindowAttributesChanged pushes the edited
		// attributes to the window.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.3f;
		dialog.onWindowAttributesChanged(params);
		// Cancelling is disabled on the fragment, so neither Back nor a tap outside closes it;
		// only dismiss does.
		setCancelable(false);
		
		// After recreation the fields start from their defaults, so the saved values are restored
		// before initWebView loads pageUrl; the current values are the fallback when a key is
		// missing.
		if (savedInstanceState != null) {
			pageUrl = savedInstanceState.getString("pageUrl", pageUrl);
			scaleType = savedInstanceState.getString("scaleType", scaleType);
		}
		// Replaces the static WebView with this dialog's view, which getWebView then returns.
		webView = (WebView) dialog.findViewById(R.id.webView_custom);
		initWebView();
		return dialog;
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
		// 文字缩放固定为100%
		webSettings.setTextZoom(100);
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ new WebViewUserAgent(getActivity()));
		
		webView.setWebViewClient(new DefaultWebViewClient(webView, null,
				true, null, null, getActivity()) {
		});
		
		webView.setWebChromeClient(new DefaultWebChromeClient() {
			@Override
			public void chooseFile(ValueCallback<Uri> uploadFile, Intent intent) {
			}
		});
		
		// getActivity() must be a BaseActivity for this cast; page scripts reach the object under
		// the name "dj".
		webView.addJavascriptInterface(new DJJavascriptImplOriginal(
				(BaseActivity) getActivity(), webView) {
			@Override
			public void setupSupportMethod() {
			}
		}, "dj");
		
		// pageUrl must already be set. show() sets it before the fragment is shown, or it is
		// restored from saved state, and this runs when the dialog is created.
		webView.loadUrl(pageUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		// On a 1080-pixel screen this gives a width of 864 and heights of 1080, 864 or 518 for the
		// large, middle and small types; scaleType must not be null, since switching on a null
		// String throws.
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
			// Unknown types use the large ratio.
			default:
				// 高度为宽度的5/4
				dialogMaxHeight = (int) (dialogMaxWidth * SCALE_LARGE);
				break;
		}
		
		// Runs on every resume, once the dialog's window exists, so the size is applied again
		// after recreation.
		getDialog().getWindow().setLayout(dialogMaxWidth,dialogMaxHeight);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pageUrl", pageUrl);
		outState.putString("scaleType", scaleType);
	}

	private void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
	private void setPageUrl(String pageUrl) {
		// Adds a locale parameter only when the URL has none, taking the cached language or zh_CN
		// when it is blank, and joining with ? for a URL without one and & otherwise.
		if(pageUrl.indexOf("locale=")<0){
			String locale = CacheAppData.read(getActivity(), "language");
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
	public static WebView getWebView() {
		return webView;
	}
	public String getScaleType() {
		return scaleType;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	
	public static void show(Context context, String webUrl, String scaleType) {
		CustomWebViewDialogFragment currentDialogFragment = getInstance();
		if(currentDialogFragment.isAdded()){
			String locale = CacheAppData.read(currentDialogFragment.getActivity(), "language");
			if(webUrl.equals(currentDialogFragment.getPageUrl())
					||(webUrl+"&locale="+locale).equals(currentDialogFragment.getPageUrl())
					||(webUrl+"?locale="+locale).equals(currentDialogFragment.getPageUrl())) {
				if(scaleType.equals(currentDialogFragment.getScaleType())) {
					return;
				}
			}
			// Any other request closes the current dialog before the same instance is reconfigured
			// and shown again.
			currentDialogFragment.dismiss();
		}
		currentDialogFragment.setPageUrl(webUrl);
		currentDialogFragment.setScaleType(scaleType);
		// context must be a BaseActivity, because the fragment is shown through its support
		// fragment manager.
		currentDialogFragment.show(((BaseActivity)context).getSupportFragmentManager(), null);
	}
	
	/**
	 * context is not used; this closes the shared instance if one was ever created.
	 */
	public static void dismiss(Context context){
		if(dialogFragment!=null){
			dialogFragment.dismiss();
		}
	}
}
