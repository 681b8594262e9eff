/*
 * Full group record that extends MGroupMini with the owner name, creation time, status, quit type,
 * admin flag and community ID; of these, only the community ID has a setter.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 小组
 */
public class MGroup extends MGroupMini implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerName; // 组长名称
	private String createTime; // 创建时间
	private Integer status; // 小组状态
	private Integer quitType; // 退出方式
	/**
	 * Stored as a String, not a boolean, so callers must compare it by value with equals.
	 */
	private String isAdmin; // 是否管理员
	private String cID; // 社区ID

	public String getOwnerName() {
		return ownerName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getQuitType() {
		return quitType;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}
}
