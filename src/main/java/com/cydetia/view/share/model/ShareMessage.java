/*
 * A plain serializable holder for what a share sends, so it can be passed in an Intent or Bundle;
 * all fields start null.
 */
package com.cydetia.view.share.model;

import java.io.Serializable;

/**
 * 分享的消息
 */
public class ShareMessage implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String title; // 标题
	private String description; // 描述
	private String url; // 链接
	private String imageUrl; // 图片地址
	private String imageLocalUrl; // 本地图片
	/**
	 * WXShare uses this as the prefix of the request's transaction id, and falls back to "webpage"
	 * when it is null.
	 */
	private String wxType; // 微信分享类型

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageLocalUrl() {
		return imageLocalUrl;
	}

	public String getWxType() {
		return wxType;
	}

	public void setWxType(String wxType) {
		this.wxType = wxType;
	}
}
