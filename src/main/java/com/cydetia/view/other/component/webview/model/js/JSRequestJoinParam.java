/*
 * Request to join a group: the ID and type as strings, and the join type as an Integer that is
 * null when omitted.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSRequestJoinParam extends JSParam {
	private String groupID;
	private String groupType;
	private Integer joinType;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupType() {
		return groupType;
	}

	public Integer getJoinType() {
		return joinType;
	}
}
