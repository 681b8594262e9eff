/*
 * Read-only serializable core profile holding the ID, name, avatar, department, position, the jm
 * and py strings, sex, birthday, description and a list of role type codes. MPersonCommon and
 * MPersonPlatform both embed it.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 人员基本信息
 */
public class MPersonBasic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID; // 人员ID
	private String pName; // 姓名
	private String logo; // 头像
	private String dep; // 部门
	private String pos; // 职位
	private String jm; // 简码
	private String py; // 拼音
	/**
	 * May be null; unbox it only after a null check.
	 */
	private Integer sex; // 性别 1男
	private String birth; // 生日
	private String desc; // 介绍
	/**
	 * The getter returns this list itself, so any edits a caller makes to it change the profile's
	 * role types.
	 */
	private List<Integer> rTypes; // 角色类型

	public String getpID() {
		return pID;
	}

	public String getpName() {
		return pName;
	}

	public String getLogo() {
		return logo;
	}

	public String getDep() {
		return dep;
	}

	public String getPos() {
		return pos;
	}

	public String getJm() {
		return jm;
	}

	public String getPy() {
		return py;
	}

	public Integer getSex() {
		return sex;
	}

	public String getBirth() {
		return birth;
	}

	public String getDesc() {
		return desc;
	}

	public List<Integer> getrTypes() {
		return rTypes;
	}
}
