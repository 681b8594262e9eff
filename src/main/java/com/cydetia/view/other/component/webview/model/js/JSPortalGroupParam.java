/*
 * Paging request. page is an Integer, so it is null when omitted, while cache defaults to false;
 * subclasses reuse these fields.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSPortalGroupParam extends JSParam {
	private Integer page;
	private String count;
	private boolean cache;

	public Integer getPage() {
		return page;
	}

	public String getCount() {
		return count;
	}

	public boolean isCache() {
		return cache;
	}
}
