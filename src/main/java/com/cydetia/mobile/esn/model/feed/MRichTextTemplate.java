/*
 * Serializable rich-text template made of a template ID, four picture IDs for header, footer,
 * thumbnail and background, and a background colour.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 富文本模板
 */
public class MRichTextTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String richTextTemplateID; // 模板ID
	private String headerPicID; // 头部图片
	private String footerPicID; // 底部图片
	private String smallPicID; // 缩略图
	/**
	 * This is the only field without a setter, so it can be read but not changed through this
	 * class.
	 */
	private String backgroundPicID; // 背景图片
	/**
	 * Held as an Integer, so null means no colour was supplied; a caller that unboxes it to int
	 * must check for null first or get a NullPointerException.
	 */
	private Integer backgroundColor; // 背景颜色

	public String getRichTextTemplateID() {
		return richTextTemplateID;
	}

	public void setRichTextTemplateID(String richTextTemplateID) {
		this.richTextTemplateID = richTextTemplateID;
	}

	public String getHeaderPicID() {
		return headerPicID;
	}

	public void setHeaderPicID(String headerPicID) {
		this.headerPicID = headerPicID;
	}

	public String getFooterPicID() {
		return footerPicID;
	}

	public void setFooterPicID(String footerPicID) {
		this.footerPicID = footerPicID;
	}

	public String getSmallPicID() {
		return smallPicID;
	}

	public void setSmallPicID(String smallPicID) {
		this.smallPicID = smallPicID;
	}

	public String getBackgroundPicID() {
		return backgroundPicID;
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Integer backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
