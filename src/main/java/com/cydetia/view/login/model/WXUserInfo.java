/*
 * Account credentials bound to a WeChat user, with getters only; Gson fills the fields when the
 * lookup reply is parsed.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * 微信绑定的帐号信息
 */
public class WXUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username; // 帐号
	private String password; // 密码

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
