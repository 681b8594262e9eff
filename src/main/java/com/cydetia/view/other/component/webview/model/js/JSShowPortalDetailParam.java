/*
 * Request to show a detail view: a tag ID plus a string-to-string map taken from the page as is.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.Map;

/**
 * 页面传来的参数
 */
public class JSShowPortalDetailParam extends JSParam {
	private String tagID;
	private Map<String, String> object;

	public String getTagID() {
		return tagID;
	}

	public Map<String, String> getObject() {
		return object;
	}
}
