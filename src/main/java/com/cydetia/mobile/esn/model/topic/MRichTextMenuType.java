/*
 * Read-only serializable article listed under a rich-text category, holding the category ID, the
 * title and body under the names typedata and context, the publish time and a URL.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 富文本分类下的文章
 */
public class MRichTextMenuType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeID; // 分类ID
	private String typedata; // 标题
	private String context; // 内容
	private String publishTime; // 发布时间
	private String url; // 地址

	public String getTypeID() {
		return typeID;
	}

	public String getTypedata() {
		return typedata;
	}

	public String getContext() {
		return context;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getUrl() {
		return url;
	}
}
