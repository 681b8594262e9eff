/*
 * Request from the page naming a feed and a comment; callbackId comes from JSParam.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSAddCommentParam extends JSParam {
	private String feedID;
	private String commentID;

	public String getFeedID() {
		return feedID;
	}

	public String getCommentID() {
		return commentID;
	}
}
