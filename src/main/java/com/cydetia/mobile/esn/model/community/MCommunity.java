/*
 * Serializable bean describing one community record: identity and display strings, integer status
 * codes and flags about collecting member information. Three of the info-collection flags have
 * defaults (isColInfo 0, isPromptedCol and isFilledCol 1). Every other field is null until its
 * setter runs, and no setter validates its input.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

public class MCommunity implements Serializable {

	/**
	 * Keep this fixed; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -724389221118779740L;

	/**
	 * Codes meant for contactSetType; they are boxed Integers, so compare with equals, and
	 * setContactSetType does not check its argument against them.
	 */
	public static final Integer CONTACTSETTYPE_CLOSED = 1;
	public static final Integer CONTACTSETTYPE_OPENED = 2;
	public static final Integer CONTACTSETTYPE_FRIEND = 3;

	private String cID;
	private String cName;
	private String logo;
	private String desc;

	/**
	 * status is an Integer code kept apart from the String comstatus field; the two are set
	 * independently and never synchronized here.
	 */
	private Integer status;
	private Integer invite;
	private Integer membership;
	private Integer isColInfo = 0;// 是否收集信息

	private Integer joinType;
	private String colInfoFormID;// 收集信息表单ID
	private Integer isPromptedCol = 1;// 进入社区是否提示填写收集信息(打开)
	private Integer isFilledCol = 1; // 是否填写

	private Integer contactSetType;

	private Integer guestView;//访客角色是否允许浏览,1-关闭，2-开启

	private String comstatus;// 社区状态

	private String shortChain;

	private String customID;// 客户自定义列表文字

	public String getComstatus() {
		return comstatus;
	}

	public void setComstatus(String comstatus) {
		this.comstatus = comstatus;
	}

	/**
	 * The getter and setter names keep the lower-case c prefix, so the JavaBeans Introspector
	 * reports these properties as cID and cName.
	 */
	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getInvite() {
		return invite;
	}

	public void setInvite(Integer invite) {
		this.invite = invite;
	}

	public String getShortChain() {
		return shortChain;
	}

	/**
	 * Writes the same shortChain field as setShortChain below, so either setter name sets the
	 * value returned by getShortChain.
	 */
	public void setSrtChain(String shortChain) {
		this.shortChain = shortChain;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getMembership() {
		return membership;
	}

	public void setMembership(Integer membership) {
		this.membership = membership;
	}

	public void setShortChain(String shortChain) {
		this.shortChain = shortChain;
	}

	public Integer getIsColInfo() {
		return isColInfo;
	}

	public void setIsColInfo(Integer isColInfo) {
		this.isColInfo = isColInfo;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public String getColInfoFormID() {
		return colInfoFormID;
	}

	public void setColInfoFormID(String colInfoFormID) {
		this.colInfoFormID = colInfoFormID;
	}

	public Integer getIsPromptedCol() {
		return isPromptedCol;
	}

	public void setIsPromptedCol(Integer isPromptedCol) {
		this.isPromptedCol = isPromptedCol;
	}

	public Integer getIsFilledCol() {
		return isFilledCol;
	}

	public void setIsFilledCol(Integer isFilledCol) {
		this.isFilledCol = isFilledCol;
	}

	public Integer getContactSetType() {
		return contactSetType;
	}

	public void setContactSetType(Integer contactSetType) {
		this.contactSetType = contactSetType;
	}

	public Integer getGuestView() {
		return guestView;
	}

	public void setGuestView(Integer guestView) {
		this.guestView = guestView;
	}

	public String getCustomID() {
		return customID;
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}
}
