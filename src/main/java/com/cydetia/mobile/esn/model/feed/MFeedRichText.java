/*
 * Holds the rich-text article attached to a feed as a serializable bean of template, display,
 * body, CDN and attachment fields. Each field is read and written through a plain getter and
 * setter and has no default beyond null.
 */
package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance requires every non-null referenced object, including the lists and their
 * elements, to be serializable as well.
 */
public class MFeedRichText implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 2988873040569788375L;

	private String templateID; // 模板ID
	/**
	 * A boxed Integer, so it is null until set, and unboxing it early throws NullPointerException.
	 */
	private Integer listStyle;// 列表显示样式
	private String coverPicID; // 封面图片ID
	private String title; // 标题
	private String summary; // 摘要
	private String content; // 内容

	private MCDNGateway cdnGateway; // cdn gateway
	private List<MCDNFile> cdnAtts; // 当前动态的cdn资源

	/**
	 * The getter returns the stored list itself, so changes made through it show up in this
	 * object.
	 */
	private List<MAttachment> attList; // 附件

	/**
	 * A String rather than a boolean, so its value must be compared as text.
	 */
	private String canFeedBack; // 是否可以评论，或者提交表单
	
	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public Integer getListStyle() {
		return listStyle;
	}

	public void setListStyle(Integer listStyle) {
		this.listStyle = listStyle;
	}

	public String getCoverPicID() {
		return coverPicID;
	}

	public void setCoverPicID(String coverPicID) {
		this.coverPicID = coverPicID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MCDNGateway getCdnGateway() {
		return cdnGateway;
	}

	public void setCdnGateway(MCDNGateway cdnGateway) {
		this.cdnGateway = cdnGateway;
	}

	public List<MCDNFile> getCdnAtts() {
		return cdnAtts;
	}

	public void setCdnAtts(List<MCDNFile> cdnAtts) {
		this.cdnAtts = cdnAtts;
	}

	public List<MAttachment> getAttList() {
		return attList;
	}

	public void setAttList(List<MAttachment> attList) {
		this.attList = attList;
	}

	public String getCanFeedBack() {
		return canFeedBack;
	}

	public void setCanFeedBack(String canFeedBack) {
		this.canFeedBack = canFeedBack;
	}
	
}
