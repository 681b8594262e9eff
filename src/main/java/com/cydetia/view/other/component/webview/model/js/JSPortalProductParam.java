/*
 * Adds a tag ID to the inherited page, count and cache fields.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数：JSPortalGroupParam 及 tagID
 */
public class JSPortalProductParam extends JSPortalGroupParam {
	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
