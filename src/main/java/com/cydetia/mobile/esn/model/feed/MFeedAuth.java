/*
 * Serializable pair of a publisher ID and publisher name, which MSearchFeed holds as its author;
 * both fields stay null until their setters are called.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态发布者
 */
public class MFeedAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authID; // 发布者ID
	private String authName; // 发布者名称

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}
}
