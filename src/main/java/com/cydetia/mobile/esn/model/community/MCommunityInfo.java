/*
 * Holds the result of joining a community: a fail tag and the community.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区信息（加入结果）
 */
public class MCommunityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a new instance reads as success (0) until a value is set.
	 */
	private int failTag; // 失败标识 0成功
	private MCommunity community; // 社区

	public int getFailTag() {
		return failTag;
	}

	public MCommunity getCommunity() {
		return community;
	}
}
