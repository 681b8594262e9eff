/*
 * Read-only serializable wrapper whose content list carries MUserRolesCategory entries, returned
 * without copying.
 */
package com.cydetia.mobile.esn.model.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 角色分类列表
 */
public class MUserRolesCategoryResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MUserRolesCategory> content; // 角色分类

	public List<MUserRolesCategory> getContent() {
		return content;
	}
}
