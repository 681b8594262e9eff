/*
 * Serializable unread entry holding a tag ID and name, a time string and an unread count, all
 * filled through setters; no getters are declared.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * 首页未读参数
 */
public class MHomeUnReadParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagID; // 标签ID
	private String tagName; // 标签名称
	private String time; // 时间
	private Integer count; // 未读数

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
