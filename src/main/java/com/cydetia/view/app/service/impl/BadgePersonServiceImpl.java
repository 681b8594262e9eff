/*
 * Fetches badges through the badge HTTP provider, copies any non-null content into the local badge
 * store, and passes the server result unchanged to the caller's callback. Each call wraps the
 * callback in an MAsyncTask, does the fetch and save in doBackground, and starts the task with
 * execute. The local rows are replaced by condition: community plus current user for the full
 * list, narrowed further by personID for a single person.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.service.BadgePersonService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取到的勋章写入本地库（按社区、当前用户、人员），界面随后从本地库读取
 */
public class BadgePersonServiceImpl extends BaseService implements BadgePersonService {

	public BadgePersonServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getAllBadgePerson(final String personID, DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>> callback) {
		new MAsyncTask<Void, Void, MReturnData<List<MBadgePerson>>>(callback) {

			@Override
			protected MReturnData<List<MBadgePerson>> doBackground(Void... params) {
				// A null result or null content skips the local save, so the cache keeps its
				// earlier rows; the result is still returned as it came.
				MReturnData<List<MBadgePerson>> result = ProviderFactory.getBadgePersonProvider(mContext).getAllBadgePerson(personID);
				if (result != null && result.getContent() != null) {
					BadgePerson condition = new BadgePerson();
					condition.setCommunityID(DJCacheUtil.readCommunityID());
					// No personID is set, so the condition covers every person's badges for this
					// community and user, and the whole set is replaced.
					condition.setUserID(DJCacheUtil.readPersonID());
					saveLocal(condition, DJCacheUtil.readCommunityID(), result.getContent());
				}
				return result;
			}
		}.execute();
	}

	@Override
	public void getOneBadgePerson(final String personID, final String communityID, DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>> callback) {
		new MAsyncTask<Void, Void, MReturnData<List<MBadgePerson>>>(callback) {

			@Override
			protected MReturnData<List<MBadgePerson>> doBackground(Void... params) {
				MReturnData<List<MBadgePerson>> result = ProviderFactory.getBadgePersonProvider(mContext).getOneBadgePerson(personID, communityID);
				if (result != null && result.getContent() != null) {
					BadgePerson condition = new BadgePerson();
					condition.setCommunityID(communityID);
					condition.setUserID(DJCacheUtil.readPersonID());
					// Adding personID narrows the condition, so only this person's rows for the
					// community and current user are replaced and other people's cached badges
					// stay.
					condition.setPersonID(personID);
					saveLocal(condition, communityID, result.getContent());
				}
				return result;
			}
		}.execute();
	}

	/**
	 * 替换条件下的本地勋章；每条勋章带上社区（当前用户由ObjUtil写入）
	 */
	private void saveLocal(BadgePerson condition, String communityID, List<MBadgePerson> badges) {
		// An empty content list still reaches saveBadgePerson, which then deletes the matching
		// rows and writes nothing.
		List<BadgePerson> list = new ArrayList<BadgePerson>();
		for (MBadgePerson badge : badges) {
			BadgePerson badgePerson = ObjUtil.convertMBadgePersonToLocal(badge);
			// Each converted row is given the community passed in, so rows fetched for a community
			// are stored under it whatever the conversion produced.
			badgePerson.setCommunityID(communityID);
			list.add(badgePerson);
		}
		ProviderFactory.getBadgePersonBDProvider(mContext).saveBadgePerson(condition, list);
	}
}
