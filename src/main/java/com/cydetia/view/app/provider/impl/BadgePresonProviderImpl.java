/*
 * Fetches badges from the server with GET requests and parses the JSON reply into MReturnData
 * wrapping a list of MBadgePerson. Both methods send the same two parameters, personID and
 * communityID. They differ only in the endpoint taken from Configuration and in where the
 * community ID comes from.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.view.app.provider.BadgePersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员勋章的网络获取
 */
public class BadgePresonProviderImpl extends BaseHttpProvider implements BadgePersonProvider {

	public BadgePresonProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnData<List<MBadgePerson>> getAllBadgePerson(String personID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		// The community is read from DJCacheUtil rather than taken from the caller, so the request
		// targets whichever community is cached at the moment of the call.
		params.put("communityID", DJCacheUtil.readCommunityID());

		// The anonymous TypeToken subclass captures the full generic type, nested list included,
		// which a plain class literal cannot express.
		return JSONUtil.parseJSON(requestGet(Configuration.getAllBadgePerson(mContext), params),
				new TypeToken<MReturnData<List<MBadgePerson>>>() {
				}.getType());
	}

	@Override
	public MReturnData<List<MBadgePerson>> getOneBadgePerson(String personID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		params.put("communityID", communityID);

		return JSONUtil.parseJSON(requestGet(Configuration.getOneBadgePerson(mContext), params),
				new TypeToken<MReturnData<List<MBadgePerson>>>() {
				}.getType());
	}
}
