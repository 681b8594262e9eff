/*
 * Request from the page naming a feed and its community, plus the inherited callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSFeedParam extends JSParam {
	private String feedID;
	private String communityID;

	public String getFeedID() {
		return feedID;
	}

	public String getCommunityID() {
		return communityID;
	}
}
