/*
 * Read-only serializable activity statistics shared by MPersonCommon and MPersonComplete: feed
 * count, collection flag, level, score, next-level score and friend flag.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员动态统计
 */
public class MPersonDynam implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer feeds; // 动态数
	private Integer filledCol; // 是否已填写收集信息
	private String level; // 等级
	/**
	 * score and nextScore are Double and may be null, so null-check both before subtracting one
	 * from the other.
	 */
	private Double score; // 积分
	private Double nextScore; // 下一级积分
	private Integer isFriend; // 是否好友

	public Integer getFeeds() {
		return feeds;
	}

	public Integer getFilledCol() {
		return filledCol;
	}

	public String getLevel() {
		return level;
	}

	public Double getScore() {
		return score;
	}

	public Double getNextScore() {
		return nextScore;
	}

	public Integer getIsFriend() {
		return isFriend;
	}
}
