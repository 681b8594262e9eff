/*
 * Read-only serializable full profile that combines MPersonCard, MPersonDynam and MPersonPlatform;
 * because MPersonPlatform wraps an MPersonBasic, the basic data is reached via
 * getPerson().getPersonBasic().
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员完整信息
 */
public class MPersonComplete implements Serializable {

	private static final long serialVersionUID = 1L;

	private MPersonCard card; // 名片
	private MPersonDynam count; // 统计
	private MPersonPlatform person; // 平台信息

	public MPersonCard getCard() {
		return card;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public MPersonPlatform getPerson() {
		return person;
	}
}
