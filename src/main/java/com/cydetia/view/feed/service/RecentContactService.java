/*
 * Declares blocking access to the recent-contact store: read past selections and record a new one.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * 最近联系人服务（同步调用，调用方自行放到后台线程）
 */
public interface RecentContactService {

	/**
	 * 最近选择过的人员组，最近的在前
	 */
	List<List<MContactPerson>> queryContactList();

	void insertRecentContact(List<MContactPerson> persons);
}
