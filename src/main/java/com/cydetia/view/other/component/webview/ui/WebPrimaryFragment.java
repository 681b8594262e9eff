/*
 * Web page fragment whose script bridge adds one call, addCustomRightButton, through which the
 * page sets or clears the top-right menu buttons kept in ButtonsMap for the host to read.
 */
package com.cydetia.view.other.component.webview.ui;

import android.webkit.JavascriptInterface;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.model.js.JSAddCustomRightButtonParam;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 共享入口/外部网页的网页碎片(WebActivity、工作台标签页)：页面可经 addCustomRightButton 给出右上角菜单按钮(ButtonsMap)
 */
public class WebPrimaryFragment extends BaseWebFragment {

	/** 页面给出的右上角菜单按钮；null 时宿主显示刷新按钮 */
	public JSONArray ButtonsMap;

	public WebPrimaryFragment(AttachDelegate delegate) {
		super(delegate);
	}

	@Override
	protected BasicDJJavascript createJavascript() {
		return new DJJavascriptImplOriginal(mActivity, webView) {
			@Override
			public void setupSupportMethod() {
				addSupportMethods(Collections.singleton("addCustomRightButton"));
			}

			// Runs on the bridge thread rather than the main thread, as JavascriptInterface calls
			// do, and simply reassigns ButtonsMap. Unparsable json, isHide 1 or no buttons all
			// clear it. Otherwise the button list is serialized again and reparsed as a JSONArray,
			// and a failure there also clears it.
			@JavascriptInterface
			@Override
			public void addCustomRightButton(String paramJason) {
				JSAddCustomRightButtonParam param = parse(paramJason, JSAddCustomRightButtonParam.class);
				if (param == null || param.getIsHide() == 1 || param.getButtons() == null) {
					ButtonsMap = null;
				} else {
					try {
						ButtonsMap = new JSONArray(JSONUtil.toJSON(param.getButtons()));
					} catch (JSONException e) {
						ButtonsMap = null;
					}
				}
			}
		};
	}
}
