/*
 * Serializable holder for a shared web page, identified only by a detail ID.
 */
package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * 微信分享的网页信息
 */
public class WeixinWebPageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String detailID; // 详情ID
}
