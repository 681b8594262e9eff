/*
 * Carries one role held by a user: the role's id and name, the id and name of its category, and a
 * numeric sid.
 */
package com.cydetia.mobile.esn.model.organization;

import java.io.Serializable;

public class MUserRole implements Serializable {
	private static final long serialVersionUID = 7211648552439804842L;
	
	private String roleID;
	private String roleName;
	private String roleCategoryID;
	private String roleCategoryName;
	private Long sid;

	public String getRoleID() {
		return roleID;
	}

	/**
	 * sid is a boxed Long here, whereas MOrg keeps sid as a String, so the two cannot be compared
	 * without converting one of them. It stays null until set.
	 */
	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleCategoryID() {
		return roleCategoryID;
	}

	public void setRoleCategoryID(String roleCategoryID) {
		this.roleCategoryID = roleCategoryID;
	}

	public String getRoleCategoryName() {
		return roleCategoryName;
	}

	public void setRoleCategoryName(String roleCategoryName) {
		this.roleCategoryName = roleCategoryName;
	}	
}
