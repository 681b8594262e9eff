/*
 * Request from the page naming a group by ID and by name, plus the inherited callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSGroupParam extends JSParam {
	private String groupID;
	private String groupName;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}
}
