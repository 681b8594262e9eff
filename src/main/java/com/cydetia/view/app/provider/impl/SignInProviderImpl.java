/*
 * HTTP client for sign-in. It posts a sign-in with tag, community, location and mood, and it reads
 * a person's history, a group sign-in list and one group's member list. Each method builds a
 * parameter map, calls a URL from Configuration through BaseHttpProvider, and parses the JSON
 * reply. A TypeToken keeps the generic page or return type intact during parsing.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到实现类
 * 
 */
public class SignInProviderImpl extends BaseHttpProvider implements SignInProvider
{
	public SignInProviderImpl(Context context)
	{
		super(context);
	}

	@Override
	public MReturnObject addSignIn(String tagName, String communityID, String lbs, String mood) throws AppException
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tagName", tagName);
		params.put("communityID", communityID);
		params.put("lbs", lbs);
		params.put("mood", mood);

		// Sign-in is the only POST in this class; the three read methods use GET.
		String result = requestPost(Configuration.getSignInUrl(mContext), params);

		return (MReturnObject) JSONUtil.parseJSON(result, new TypeToken<MReturnObject>()
		{
		}.getType());
	}

	@Override
	public MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String period)
			throws AppException
	{
		// tagName, communityID and period are all passed through exactly as the caller gives them.
		Map params = new HashMap<String, String>();

		params.put("tagName", tagName);
		params.put("communityID", communityID);
		params.put("period", period);

		String result = requestGet(Configuration.getSignInHistoryUrl(mContext), params);

		return (MPageObject<MPersonMood>) JSONUtil.parseJSON(result, new TypeToken<MPageObject<MPersonMood>>()
		{
		}.getType());
	}

	@Override
	public MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page)
	{
		// page goes in as an int. groupID is added only when it is not blank, so a blank group
		// sends no groupID parameter at all rather than an empty one.
		Map params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("page", page);
		if (!StringUtil.isBlank(groupID))
		{
			params.put("groupID", groupID);
		}

		String result = requestGet(Configuration.getGroupSignInHistoryUrl(mContext), params);

		return (MPageObject<MSignGroup>) JSONUtil.parseJSON(result, new TypeToken<MPageObject<MSignGroup>>()
		{
		}.getType());
	}

	@Override
	public MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count)
	{
		// Unlike the group list, this call always puts groupID in the map, together with page and
		// count.
		Map params = new HashMap<String, Object>();

		params.put("communityID", communityID);
		params.put("groupID", groupID);
		params.put("page", page);
		params.put("count", count);

		String result = requestGet(Configuration.getPersonSignInHistoryUrl(mContext), params);

		return (MPageObject<MDateMood>) JSONUtil.parseJSON(result, new TypeToken<MPageObject<MDateMood>>()
		{
		}.getType());
	}
}
