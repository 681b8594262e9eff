/*
 * Serializable record for the cached portal product list, keyed by user ID and community ID; both
 * are set-only here, for building rows or query conditions.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户产品（本地缓存）
 */
public class MPortalProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uID; // 用户ID
	private String cID; // 社区ID

	public void setuID(String uID) {
		this.uID = uID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}
}
