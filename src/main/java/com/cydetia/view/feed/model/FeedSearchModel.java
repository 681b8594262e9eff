/*
 * One saved search-history entry for a user and a community, holding the search text, how many
 * times it was searched and when it was last searched.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 动态搜索记录（本地）
 */
public class FeedSearchModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The record id has no setter, so it can only be read through this class.
	 */
	private String _id; // 记录ID
	private String uid; // 用户ID
	private String communityID; // 社区ID
	private String searchText; // 搜索内容
	/**
	 * A nullable Integer, so an unset count reads as null rather than 0.
	 */
	private Integer count; // 搜索次数
	private String lastQueryTime; // 最后搜索时间

	public String get_id() {
		return _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public Integer getCount() {
		return count;
	}

	public void setLastQueryTime(String lastQueryTime) {
		this.lastQueryTime = lastQueryTime;
	}
}
