/*
 * Serializable short form of a group that also serves as the base class of MGroup. It holds the
 * ID, name, description, logo, feed and member counts, join type and the current user's status;
 * every field except joinType has a setter.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 小组（简要）
 */
public class MGroupMini implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gID; // 小组ID
	private String gName; // 小组名称
	private String desc; // 描述
	private String logo; // 图标
	private Integer feedNum; // 动态数
	private Integer personNum; // 成员数
	private Integer joinType; // 加入方式 25自由加入
	/**
	 * Compare these Integer codes with equals, not ==: values such as 1008 lie outside the
	 * guaranteed Integer cache range of -128 to 127, so two equal boxed values may be different
	 * objects.
	 */
	private Integer userStatus; // 当前用户状态 1008申请待审核 1009已加入 1010组长

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}
}
