/*
 * Forms a tree of regions in which each node holds an ID, a name, a logo and its child regions of
 * the same type.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * 社区地区分级
 */
public class MCommunityLocationGrade implements Serializable {

	private static final long serialVersionUID = 1L;

	private String locationID; // 地区ID
	private String locationName; // 地区名称
	private String locationLogo; // 地区图标
	/**
	 * Recursive list that nothing here initializes, so a walk must allow a null list at any node.
	 */
	private List<MCommunityLocationGrade> locations; // 下级地区

	public String getLocationID() {
		return locationID;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getLocationLogo() {
		return locationLogo;
	}

	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}
}
