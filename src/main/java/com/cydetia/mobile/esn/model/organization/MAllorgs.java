/*
 * Read-only serializable wrapper whose content list carries the MOrg entries of an organization
 * listing.
 */
package com.cydetia.mobile.esn.model.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 组织列表
 */
public class MAllorgs implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MOrg> content; // 组织

	public List<MOrg> getContent() {
		return content;
	}
}
