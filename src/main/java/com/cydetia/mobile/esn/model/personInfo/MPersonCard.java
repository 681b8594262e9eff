/*
 * Read-only serializable business card for a person. It holds the person and community IDs, name,
 * phone, mobile, email, web, address, company, department and position, all as strings, and
 * MPersonComplete holds one as its card.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员名片
 */
public class MPersonCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID; // 人员ID
	private String pName; // 姓名
	private String cID; // 社区ID
	/**
	 * Phone and mobile are independent fields, so either may be null while the other is set.
	 */
	private String phone; // 电话
	private String mobile; // 手机
	private String email; // 邮箱
	private String web; // 网址
	private String addr; // 地址
	private String company; // 公司
	private String dep; // 部门
	private String pos; // 职位

	public String getpID() {
		return pID;
	}

	public String getpName() {
		return pName;
	}

	public String getcID() {
		return cID;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getWeb() {
		return web;
	}

	public String getAddr() {
		return addr;
	}

	public String getCompany() {
		return company;
	}

	public String getDep() {
		return dep;
	}

	public String getPos() {
		return pos;
	}
}
