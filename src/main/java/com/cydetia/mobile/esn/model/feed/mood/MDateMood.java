/*
 * Read-only serializable record of one person's mood for a day; MPersonSignInState collects these
 * into one row.
 */
package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * 某天的签到心情
 */
public class MDateMood implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personID; // 人员ID
	private String personName; // 人员名称
	private String mood; // 心情

	public String getPersonID() {
		return personID;
	}

	public String getPersonName() {
		return personName;
	}

	public String getMood() {
		return mood;
	}
}
