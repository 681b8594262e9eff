/*
 * Declares the local store of recently chosen contact groups; each inner list returned by the
 * query is one earlier selection, and the newest comes first.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * 最近联系人（本地库）：每次选择的一组人员为一条，最近的在前
 */
public interface RecentContactProvider {

	public List<List<MContactPerson>> queryContactList() throws AppException;

	public void insertRecentContact(List<MContactPerson> persons) throws AppException;
}
