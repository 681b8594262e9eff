/*
 * Represents one node of an organization chart. subDept holds child nodes of the same type, so a
 * whole tree is built by nesting MOrg objects. The fields are public, so they can be changed
 * directly as well as through the accessors.
 */
package com.cydetia.mobile.esn.model.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 组织机构图实体
 * 
 **/
public class MOrg implements Serializable {
	private static final long serialVersionUID = 7200945159168505687L;

	public String sid;

	// 组织Id
	public String deptID;

	// 组织名称
	public String deptName;

	// 子组织
	public List<MOrg> subDept;

	public String orgType;
	
	public boolean havaChild;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	// 获取 组织 Id
	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	// 获取 组织 Name
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public List<MOrg> getSubDept() {
		return subDept;
	}

	public void setSubDept(List<MOrg> subDept) {
		this.subDept = subDept;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	/**
	 * havaChild is stored separately from subDept and nothing here derives one from the other. It
	 * can be true while subDept is still null, so callers should check both.
	 */
	public boolean isHavaChild() {
		return havaChild;
	}

	public void setHavaChild(boolean havaChild) {
		this.havaChild = havaChild;
	}

}
