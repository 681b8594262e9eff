/*
 * Describes one community category tag with its ID, name and logo.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区分类标签
 */
public class MCommunityTag implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The lowercase-first field names give the getters gettID and gettName.
	 */
	private String tID; // 标签ID
	private String tName; // 标签名称
	private String logo; // 图标

	public String gettID() {
		return tID;
	}

	public String gettName() {
		return tName;
	}

	public String getLogo() {
		return logo;
	}
}
