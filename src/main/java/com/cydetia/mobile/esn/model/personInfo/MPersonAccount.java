/*
 * Read-only serializable bound account with a type string, the account user name and a nickname.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员绑定帐号
 */
public class MPersonAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a plain string, so checks against the listed values are case-sensitive equals
	 * comparisons.
	 */
	private String type; // 类型 WECHAT/PHONE
	private String username; // 帐号
	private String nickName; // 昵称

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public String getNickName() {
		return nickName;
	}
}
