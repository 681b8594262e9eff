/*
 * Builds the suffix added to the WebView user agent: the app version, the app_code string
 * resource, the cached language and a fixed platform.
 */
package com.cydetia.view.other.component.webview.model;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 追加在 WebView 的 UserAgent 之后的标识：页面据此知道自己运行在本应用内(版本、应用编码、语言)
 */
public class WebViewUserAgent {

	/**
	 * toString reads every value at call time, so a language change appears only in user agents
	 * built after it.
	 */
	private Context mContext;

	public WebViewUserAgent(Context context) {
		mContext = context;
	}

	@Override
	public String toString() {
		// The leading space separates this suffix from the system user agent it is concatenated
		// onto.
		return " cydetiaApp/" + PhoneUtil.getCurrentVersion(mContext)
				+ " appCode/" + mContext.getResources().getString(R.string.app_code)
				+ " language/" + CacheAppData.read(mContext, "language")
				+ " platform/android";
	}
}
