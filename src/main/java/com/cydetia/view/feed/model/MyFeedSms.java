/*
 * An SMS template the user can pick from, holding its ID, its text and a checked flag.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 可选择的短信模板
 */
public class MyFeedSms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smsID; // 短信ID
	private String content; // 内容
	/**
	 * Defaults to false, so a new template starts unchecked.
	 */
	private boolean isCheck; // 是否选中

	public boolean isCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getSmsID() {
		return smsID;
	}

	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
