/*
 * Serializable holder for an openID and three signing values (random, signature, timestamp).
 * OauthProviderImpl.oauth parses it from the openid endpoint response. All values are kept as
 * strings, and the class does no validation or formatting of its own.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * 第三方应用(clientID)的开放身份及签名参数，拼接到第三方页面地址中
 */
public class OpenToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openID;

	private String cydetia_rand;

	private String cydetia_signature;

	private String cydetia_timestamp;

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getCydetia_rand() {
		return cydetia_rand;
	}

	public void setCydetia_rand(String cydetia_rand) {
		this.cydetia_rand = cydetia_rand;
	}

	public String getCydetia_signature() {
		return cydetia_signature;
	}

	public void setCydetia_signature(String cydetia_signature) {
		this.cydetia_signature = cydetia_signature;
	}

	public String getCydetia_timestamp() {
		return cydetia_timestamp;
	}

	public void setCydetia_timestamp(String cydetia_timestamp) {
		this.cydetia_timestamp = cydetia_timestamp;
	}
}
