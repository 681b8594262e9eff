/*
 * Serializable value object for one feed entry shown on the portal: author, title, summary, cover
 * picture, publish time, counters and display flags. All sixteen fields are set once through the
 * constructor; afterwards only author name, title and summary can be read or replaced.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户显示的动态
 */
public class PortalFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedID; // 动态ID
	private String personID; // 发布者ID
	private String personName; // 发布者名称
	private String title; // 标题
	private String content; // 摘要
	private String coverPicID; // 封面图片
	private String publishTime; // 发布时间
	/**
	 * The counters are Integer rather than int, so each one may be null when the caller has no
	 * value for it.
	 */
	private Integer readCount; // 阅读数
	private Integer commentsNum; // 评论数
	private Integer praiseCount; // 赞数
	private Integer browseNum; // 浏览数
	private String canFeedBack; // 是否可反馈
	private String topSeq; // 置顶
	private String setRichTypeData; // 富文本分类数据
	private String setRichTypeID; // 富文本分类ID
	private String showReadName; // 阅读人名称

	/**
	 * Arguments map one to one onto the fields in declaration order. Most are adjacent Strings, so
	 * swapping two at a call site still compiles and silently stores them in the wrong fields.
	 */
	public PortalFeed(String feedID, String personID, String personName, String title, String content, String coverPicID,
			String publishTime, Integer readCount, Integer commentsNum, Integer praiseCount, Integer browseNum,
			String canFeedBack, String topSeq, String setRichTypeData, String setRichTypeID, String showReadName) {
		this.feedID = feedID;
		this.personID = personID;
		this.personName = personName;
		this.title = title;
		this.content = content;
		this.coverPicID = coverPicID;
		this.publishTime = publishTime;
		this.readCount = readCount;
		this.commentsNum = commentsNum;
		this.praiseCount = praiseCount;
		this.browseNum = browseNum;
		this.canFeedBack = canFeedBack;
		this.topSeq = topSeq;
		this.setRichTypeData = setRichTypeData;
		this.setRichTypeID = setRichTypeID;
		this.showReadName = showReadName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
