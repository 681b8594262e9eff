/*
 * Serializable holder pairing a person's ID with a display name; MFeedAction and MFeedRange use it
 * as the element type of their person lists.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动作（赞、阅读、范围）人员
 */
public class MActionPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personID; // 人员ID
	private String personName; // 人员名称

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}
