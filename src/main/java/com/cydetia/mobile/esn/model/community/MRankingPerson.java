/*
 * Extends MContactPerson with ranking data: fans, follows, a followed marker and a level, all
 * settable.
 */
package com.cydetia.mobile.esn.model.community;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

/**
 * 排行人员：人员(ID、名称、头像、部门、职位)及粉丝、关注、等级
 */
public class MRankingPerson extends MContactPerson {

	/**
	 * Declares its own version ID, separate from the superclass's.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Counts are boxed Integers and may be null; unbox them after a null check.
	 */
	private Integer fans; // 粉丝数
	/**
	 * followed and level are Strings, not booleans or numbers, so compare them as text.
	 */
	private String followed; // 是否已关注
	private Integer follows; // 关注数
	private String level; // 等级

	public Integer getFans() {
		return fans;
	}

	public void setFans(Integer fans) {
		this.fans = fans;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public Integer getFollows() {
		return follows;
	}

	public void setFollows(Integer follows) {
		this.follows = follows;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
