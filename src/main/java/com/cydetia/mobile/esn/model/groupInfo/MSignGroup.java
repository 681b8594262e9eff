/*
 * Read-only serializable sign-in tally for one group, with the group ID and name, the member count
 * and the number already signed in.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 小组签到情况
 */
public class MSignGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gID; // 小组ID
	private String gName; // 小组名称
	private Integer personNum; // 成员数
	/**
	 * Both counts are Integer and may be null; check them before computing a ratio such as signNum
	 * / personNum, and guard against a personNum of 0.
	 */
	private Integer signNum; // 已签到人数

	public String getgID() {
		return gID;
	}

	public String getgName() {
		return gName;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public Integer getSignNum() {
		return signNum;
	}
}
