/*
 * Read-only serializable group member with a person ID, name, admin marker and roles, all stored
 * as strings.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 小组成员
 */
public class MGroupPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID; // 人员ID
	private String pName; // 人员名称
	/**
	 * This is a String, so checking it against the listed code means a string equals comparison,
	 * not an int comparison.
	 */
	private String isAdmin; // 是否管理员 1005
	private String groupRoles; // 小组角色

	public String getpID() {
		return pID;
	}

	public String getpName() {
		return pName;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public String getGroupRoles() {
		return groupRoles;
	}
}
