/*
 * Read-only serializable search hit for one feed item. It bundles the item's ID, title, content
 * and publish time with a nested MFeedAuth author, MFeedRange range and MFeedTag tag.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 搜索到的动态
 */
public class MSearchFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedID; // 动态ID
	private String title; // 标题
	private String content; // 内容
	private String publishTime; // 发布时间
	/**
	 * The nested objects are returned as held, so a change made through them, such as
	 * MFeedRange.setPersons, alters this result.
	 */
	private MFeedAuth author; // 发布者
	private MFeedRange range; // 范围
	private MFeedTag tag; // 标签

	public String getFeedID() {
		return feedID;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public MFeedRange getRange() {
		return range;
	}

	public MFeedTag getTag() {
		return tag;
	}
}
