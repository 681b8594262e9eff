/*
 * A service receipt message. It holds display fields (title, content, icon, icon background
 * colour, link and picture), form and order references, an operation, a flow ID, a menu name and
 * the person it concerns.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 服务回执消息
 */
public class ServiceReceipt implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // 标题
	private String content; // 内容
	private String ico; // 图标
	/**
	 * The colour is kept as a string, and its format is not checked here.
	 */
	private String icoBGColor; // 图标背景色
	private String url; // 链接
	private String formID; // 表单ID
	private String formTitle; // 表单标题
	private String orderFormID; // 订单ID
	private String operation; // 操作
	/**
	 * A nullable Integer, so an absent manager flag reads as null rather than 0.
	 */
	private Integer isManager; // 是否管理员
	private String personID; // 人员ID
	private String personName; // 人员名称
	private String picFileId; // 图片ID
	private String companyMenuName; // 企业菜单名称
	/**
	 * Only content, personID and personName can be changed through this class; the other fields
	 * are read-only here.
	 */
	private String userServiceFlowProcessID; // 流程ID

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIco() {
		return ico;
	}

	public String getIcoBGColor() {
		return icoBGColor;
	}

	public String getUrl() {
		return url;
	}

	public String getFormID() {
		return formID;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public String getOrderFormID() {
		return orderFormID;
	}

	public String getOperation() {
		return operation;
	}

	public Integer getIsManager() {
		return isManager;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPicFileId() {
		return picFileId;
	}

	public String getCompanyMenuName() {
		return companyMenuName;
	}

	public String getUserServiceFlowProcessID() {
		return userServiceFlowProcessID;
	}
}
