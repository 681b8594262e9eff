/*
 * Serializable OAuth2 token with a refresh token, person ID and identity result code. createTime
 * is stamped at construction, so getExpiresTime can turn the relative expires_in into an absolute
 * time when no explicit expiresTime was set.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * 授权信息（OAuth2 令牌）
 */
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;

	private String refresh_token;

	/**
	 * 有效时长（秒）
	 */
	private Long expires_in;

	/**
	 * 过期时刻（毫秒）；为空时由 expires_in 与获取时刻推算
	 */
	private Long expiresTime;

	private String personID;

	/**
	 * 统一身份认证结果码，401 表示身份已在别处被替换
	 */
	private int iamCode;

	/**
	 * 获取令牌的时刻（毫秒）
	 */
	private long createTime = System.currentTimeMillis();

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public Long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(Long expires_in) {
		this.expires_in = expires_in;
	}

	/**
	 * @return 过期时刻（毫秒），未知时为 -1
	 */
	public long getExpiresTime() {
		if (expiresTime != null) {
			return expiresTime;
		}
		if (expires_in != null) {
			// Example: createTime 1,000,000 ms with expires_in 7200 s gives 1,000,000 + 7,200,000
			// = 8,200,000 ms. The unboxed long multiply avoids int overflow.
			return createTime + expires_in * 1000;
		}
		return -1;
	}

	/**
	 * Once set, this value overrides the expires_in derivation for every later call.
	 */
	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public int getIamCode() {
		return iamCode;
	}

	public void setIamCode(int iamCode) {
		this.iamCode = iamCode;
	}
}
