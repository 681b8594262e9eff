/*
 * Serializable badge award record with the badge ID, title and icon, the company, the creating
 * user's ID and name, a description, the time the badge was obtained, a sort order and the
 * holder's person ID, all with setters. BadgePerson extends it to tag each record with a user and
 * a community.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员徽章
 */
public class MBadgePerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String badgeID; // 徽章ID
	private String badgeTitle; // 徽章名称
	private String companyID; // 企业ID
	private String createUserID; // 创建人ID
	private String createUserName; // 创建人名称
	private String desc; // 描述
	/**
	 * Because the field is named getTime, its accessors become getGetTime and setGetTime; renaming
	 * the field changes both method names.
	 */
	private String getTime; // 获得时间
	private String ico; // 图标
	/**
	 * This is an Integer sort key and is null when absent, so sorting by it needs a null-aware
	 * comparator.
	 */
	private Integer orderNum; // 排序
	private String personID; // 人员ID

	public String getBadgeID() {
		return badgeID;
	}

	public void setBadgeID(String badgeID) {
		this.badgeID = badgeID;
	}

	public String getBadgeTitle() {
		return badgeTitle;
	}

	public void setBadgeTitle(String badgeTitle) {
		this.badgeTitle = badgeTitle;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCreateUserID() {
		return createUserID;
	}

	public void setCreateUserID(String createUserID) {
		this.createUserID = createUserID;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
