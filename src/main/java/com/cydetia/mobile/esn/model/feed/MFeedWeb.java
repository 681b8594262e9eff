/*
 * Serializable web attachment of a feed item: a title, a summary, a type code and a URL, each with
 * a getter and setter.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态中的Web附件（表单、网页、电话）
 */
public class MFeedWeb implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // 标题
	private String summary; // 摘要
	/**
	 * As a primitive int this defaults to 0, which is none of the listed type codes.
	 */
	private int type; // 类型 1表单 2普通网页 4电话
	private String url; // 地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
