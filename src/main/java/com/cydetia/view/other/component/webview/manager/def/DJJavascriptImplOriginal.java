/*
 * System WebView variant of the page bridge. Results reach the page through the inherited loadJs,
 * and subclasses must supply setupSupportMethod.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.content.Context;
import android.webkit.WebView;

import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;

/**
 * 系统 WebView 上的页面桥(JS 名 dj)；宿主登记自己支持的方法
 */
public abstract class DJJavascriptImplOriginal extends BasicDJJavascript {

	public static final String TAG = "DJJavascriptImplOriginal";

	public DJJavascriptImplOriginal(Context context, WebView webView) {
		super(context, webView);
	}

	/**
	 * Called from the base constructor before subclass fields are set, so implementations should
	 * depend only on constant data passed to addSupportMethods.
	 */
	@Override
	public abstract void setupSupportMethod();
}
