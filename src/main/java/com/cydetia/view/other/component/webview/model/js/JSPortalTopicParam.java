/*
 * Portal topic request carrying one tag ID and the inherited callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSPortalTopicParam extends JSParam {
	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
