/*
 * Group-ranking row in the plaza list. The adapter draws the whole list of groups as one list row.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import java.util.List;

/**
 * 广场小组排行
 */
public class MRankGroupView implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MGroupMini> groups; // 小组

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}
}
