/*
 * Read-only serializable pair of an SMS template ID and its content text; no setters are declared.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 短信模板
 */
public class MFeedSms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smsID; // 短信ID
	private String content; // 内容

	public String getSmsID() {
		return smsID;
	}

	public String getContent() {
		return content;
	}
}
