/*
 * A feed stored locally as raw JSON and keyed by user, community and feed ID.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 本地保存的动态
 */
public class MFeedDB implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid; // 用户ID
	private String communityID; // 社区ID
	private String feedID; // 动态ID
	/**
	 * The feed serialized as a JSON string. Turning it back into a feed object happens outside
	 * this class.
	 */
	private String feedJson; // 动态json

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedJson() {
		return feedJson;
	}

	public void setFeedJson(String feedJson) {
		this.feedJson = feedJson;
	}

	public String getUid() {
		return uid;
	}

	public String getCommunityID() {
		return communityID;
	}

	public String getFeedID() {
		return feedID;
	}
}
