/*
 * Base for every page request: callbackId ties the reply to the page's call, and data holds the
 * result sent back.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * 页面调用的公共参数：回调ID，及返回给页面的数据
 */
public class JSParam implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter, so this is filled when the page's JSON is deserialized.
	 */
	private String callbackId;
	private Object data;

	public String getCallbackId() {
		return callbackId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
