/*
 * Holds one blog post with its author, publish time, tags and the people or group it was sent to.
 * All fields are read-only from outside.
 */
package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * 博客
 */
public class MBlog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String blogID; // 博客ID
	private String blogUrl; // 博客地址
	private String title; // 标题
	private String summary; // 摘要
	private String picID; // 图片ID
	private String personID; // 发布者ID
	private String personName; // 发布者名称
	private String publishTime; // 发布时间
	/**
	 * Stored as a String, so compare it with "1" or "2", not with numbers.
	 */
	private String rangeType; // 范围类型 1人员 2小组
	private String tagNames; // 标签
	private String toGroupID; // 发送到的小组ID
	private String toGroupName; // 发送到的小组名称
	/**
	 * Several IDs are kept as one string; split it on ";" to get each ID, and split toPersonNames
	 * the same way.
	 */
	private String toPersonIDs; // 发送到的人员ID，分号分隔
	private String toPersonNames; // 发送到的人员名称，分号分隔

	public String getBlogID() {
		return blogID;
	}

	public String getBlogUrl() {
		return blogUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPicID() {
		return picID;
	}

	public String getPersonID() {
		return personID;
	}

	public String getPersonName() {
		return personName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getRangeType() {
		return rangeType;
	}

	public String getTagNames() {
		return tagNames;
	}

	public String getToGroupID() {
		return toGroupID;
	}

	public String getToGroupName() {
		return toGroupName;
	}

	public String getToPersonIDs() {
		return toPersonIDs;
	}

	public String getToPersonNames() {
		return toPersonNames;
	}
}
