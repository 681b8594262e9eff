/*
 * Request for a tag's feeds with the tag ID and name, and a count kept as a string. The cache flag
 * is false when the page omits it.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSPortalFeedParam extends JSParam {
	private String tagID;
	private String tagName;
	private String count;
	private boolean cache;

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public String getCount() {
		return count;
	}

	public boolean isCache() {
		return cache;
	}
}
