/*
 * Read-only serializable feed tag with an ID, name and logo; MSearchFeed holds one per search
 * result.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态标签
 */
public class MFeedTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tID; // 标签ID
	private String name; // 名称
	private String logo; // 图标

	public String gettID() {
		return tID;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
