/*
 * Extends MBadgePerson with the user ID and community ID the record was saved under; these two
 * fields are settable but have no getters.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;

/**
 * 本地保存的人员徽章
 */
public class BadgePerson extends MBadgePerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID; // 当前用户ID
	private String communityID; // 当前社区ID

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
