/*
 * Reply sent back to the page. The two factories fix the status to success or fail, and toString
 * turns the object into a javascript: URL that calls da.callback with the object's JSON.
 */
package com.cydetia.view.other.component.webview.model.js;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;

/**
 * 返回给页面的结果：toString 为回调页面 da.callback 的脚本
 */
public class JSReturnParam {
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";

	private String callbackId;
	private String status;
	private Object data;

	/**
	 * The constructor is private, so status is always one of the two constants.
	 */
	private JSReturnParam(String callbackId, String status, Object data) {
		this.callbackId = callbackId;
		this.status = status;
		this.data = data;
	}

	public static JSReturnParam success(String callbackId, Object data) {
		return new JSReturnParam(callbackId, SUCCESS, data);
	}

	public static JSReturnParam fail(String callbackId, Object data) {
		return new JSReturnParam(callbackId, FAIL, data);
	}

	/**
	 * 没有回调ID时页面不需要结果
	 */
	public boolean isEmpty() {
		return StringUtil.isEmpty(callbackId);
	}

	@Override
	public String toString() {
		// The if(da) guard makes the script do nothing on a page that has no da object; the
		// payload is whatever JSONUtil produces for callbackId, status and data.
		return "javascript:if(da){da.callback(" + JSONUtil.toJSON(this) + ")}";
	}
}
