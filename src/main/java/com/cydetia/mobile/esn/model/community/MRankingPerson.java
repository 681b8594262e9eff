package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 排行人员
 */
public class MRankingPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID; // 人员ID
	private String pName; // 人员名称
	private String logo; // 头像
	private String dep; // 部门
	private String pos; // 职位
	private Integer fans; // 粉丝数
	private String followed; // 是否已关注
	private Integer follows; // 关注数
	private String level; // 等级

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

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
