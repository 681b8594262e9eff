/*
 * Reads and saves recent contacts through the database provider synchronously, with no MAsyncTask,
 * so the calling thread does the database work and the nested list comes back as the provider
 * groups it.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

/**
 * 查询由调用方在后台线程中进行；保存较快，在调用线程直接写库
 */
public class RecentContactServiceImpl extends BaseService implements RecentContactService {

	public RecentContactServiceImpl(Context context) {
		super(context);
	}

	@Override
	public List<List<MContactPerson>> queryContactList() {
		return ProviderFactory.getRecentContactDBProvider(mContext).queryContactList();
	}

	@Override
	public void insertRecentContact(List<MContactPerson> persons) {
		ProviderFactory.getRecentContactDBProvider(mContext).insertRecentContact(persons);
	}
}
