/*
 * Paged feed request for a tab: the tag ID and name, page as a nullable Integer, count and maxTime
 * as strings, and a cache flag that defaults to false.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSTabFeedParam extends JSParam {
	private String tagID;
	private String tagName;
	private Integer page;
	private String count;
	private String maxTime;
	private boolean cache;

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public Integer getPage() {
		return page;
	}

	public String getCount() {
		return count;
	}

	public String getMaxTime() {
		return maxTime;
	}

	public boolean isCache() {
		return cache;
	}
}
