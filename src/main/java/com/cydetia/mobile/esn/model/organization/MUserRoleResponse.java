/*
 * Read-only serializable wrapper whose content list carries MUserRole entries; the list is
 * returned as held.
 */
package com.cydetia.mobile.esn.model.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 角色列表
 */
public class MUserRoleResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MUserRole> content; // 角色

	public List<MUserRole> getContent() {
		return content;
	}
}
