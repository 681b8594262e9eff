package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSShowPortalListParam extends JSParam {
	private String tagID;
	private Integer page;
	private String count;
	private boolean cache;

	public String getTagID() {
		return tagID;
	}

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
