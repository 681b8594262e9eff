/*
 * Serializable contact-list entry with an ID, name, avatar, company, department and position, plus
 * the jm and py strings, each with a getter and setter.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 通讯录人员
 */
public class MContactPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null until its setter is called.
	 */
	private String pID; // 人员ID
	private String pName; // 姓名
	private String logo; // 头像
	private String com; // 公司
	private String dep; // 部门
	private String pos; // 职位
	/**
	 * jm and py are kept exactly as set; nothing here derives them from pName, so setting a new
	 * name does not update them.
	 */
	private String jm; // 简码
	private String py; // 拼音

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

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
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

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
