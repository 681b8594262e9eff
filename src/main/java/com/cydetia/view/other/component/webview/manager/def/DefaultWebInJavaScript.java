/*
 * Takes two strings from the page through @JavascriptInterface calls and keeps the latest of each
 * for the host to read. Each call overwrites the previous value.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 系统 WebView 的 injs：页面报上自己的描述与分享参数
 */
public class DefaultWebInJavaScript extends DefaultInJavaScript {

	protected String webDesc;
	protected String webParam;

	public DefaultWebInJavaScript(Context context) {
		super(context);
	}

	/**
	 * Called by the page; nothing is returned to it.
	 */
	@JavascriptInterface
	public void getWebDesc(String website_desc) {
		webDesc = website_desc;
	}

	@JavascriptInterface
	public void getWebParam(String param) {
		webParam = param;
	}
}
