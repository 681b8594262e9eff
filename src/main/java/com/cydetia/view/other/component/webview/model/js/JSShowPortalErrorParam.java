/*
 * Error report from a page: code, message and file, all strings and none checked here.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSShowPortalErrorParam extends JSParam {
	private String code;
	private String error;
	private String file;

	public String getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	public String getFile() {
		return file;
	}
}
