/*
 * One stored link that puts a feed at a position in a list of a given type, for one community and
 * one user.
 */
package com.cydetia.view.feed.dto;

import java.io.Serializable;

/**
 * 动态与列表类型的关系（本地）
 */
public class FeedRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only feedID can be read back through this class; the other fields have setters only.
	 */
	private String cID; // 社区ID
	private String uID; // 用户ID
	private String feedID; // 动态ID
	private int seq; // 顺序
	private String type; // 列表类型

	public void setcID(String cID) {
		this.cID = cID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setType(String type) {
		this.type = type;
	}
}
