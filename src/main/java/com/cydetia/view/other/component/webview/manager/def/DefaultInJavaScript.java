/*
 * Base for helper objects exposed to pages. It keeps the context and, when that context is an
 * Activity, the same object typed as one; otherwise mActivity stays null and subclasses must check
 * it before use.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.content.Context;

/**
 * 页面的辅助接口(JS 名 injs)，宿主以 @JavascriptInterface 方法扩展
 */
public class DefaultInJavaScript {

	protected Context mContext;

	/**
	 * 宿主页面(context 是 Activity 时)
	 */
	protected Activity mActivity;

	public DefaultInJavaScript(Context context) {
		mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}
}
