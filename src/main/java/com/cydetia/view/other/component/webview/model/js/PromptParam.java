/*
 * Prompt request with a message text and an int type that is 0 when omitted.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class PromptParam extends JSParam {
	private String msg;
	private int type;

	public String getMsg() {
		return msg;
	}

	public int getType() {
		return type;
	}
}
