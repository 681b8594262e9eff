/*
 * Serializable unread summary for one community, holding unread entries for preset topics and for
 * groups as lists of MHomeUnReadParam.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页未读对象
 */
public class MHomeUnReadObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String communityID; // 社区ID
	/**
	 * These lists are typed as ArrayList rather than List, so the setters accept only ArrayList
	 * instances, and the getters hand back the stored list itself.
	 */
	private ArrayList<MHomeUnReadParam> topicPreset; // 预设主题
	private ArrayList<MHomeUnReadParam> group; // 小组

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public ArrayList<MHomeUnReadParam> getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(ArrayList<MHomeUnReadParam> topicPreset) {
		this.topicPreset = topicPreset;
	}

	public ArrayList<MHomeUnReadParam> getGroup() {
		return group;
	}

	public void setGroup(ArrayList<MHomeUnReadParam> group) {
		this.group = group;
	}
}
