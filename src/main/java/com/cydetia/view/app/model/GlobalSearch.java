/*
 * Serializable search-history entry tying a search string to a user ID and a community ID; only
 * sName can be read back.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 全局搜索记录
 */
public class GlobalSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid; // 用户ID
	private String cID; // 社区ID
	private String sName; // 搜索内容

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}
}
