/*
 * Serializable visibility range of a feed item, with its member people held as MActionPerson
 * entries. Only persons has a setter, so type, canEdit and picNumLimit are read-only through this
 * class.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态可见范围
 */
public class MFeedRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer type; // 范围类型
	private List<MActionPerson> persons; // 范围内人员
	private boolean canEdit; // 是否可编辑范围
	private Integer picNumLimit; // 图片数量限制

	public Integer getType() {
		return type;
	}

	public List<MActionPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MActionPerson> persons) {
		this.persons = persons;
	}

	public boolean getCanEdit() {
		return canEdit;
	}

	/**
	 * Returns null when no limit was supplied; unboxing that to int throws NullPointerException,
	 * so check for null first.
	 */
	public Integer getPicNumLimit() {
		return picNumLimit;
	}
}
