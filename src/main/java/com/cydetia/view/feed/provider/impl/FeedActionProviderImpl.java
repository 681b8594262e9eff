/*
 * Talks to the server about feed reads. One POST marks a feed as read, and one GET pages through
 * the people who have read it. Both calls send the feed and community IDs.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态已读的网络操作
 */
public class FeedActionProviderImpl extends BaseHttpProvider implements FeedActionProvider {

	public FeedActionProviderImpl(Context context) {
		super(context);
	}

	@Override
	public void feedUnreadCount(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// 响应内容不需要，失败时抛出AppException
		requestPost(Configuration.getFeedActionRead(mContext), params);
	}

	@Override
	public MPageObject<MActionPerson> getFeedReadPerson(String feedID, String communityID, int page, int count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// Page and count are sent as strings, the same form the other providers use for their
		// parameter values.
		params.put("page", page + "");
		params.put("count", count + "");

		// The page of MActionPerson is returned as parsed; a failed request is not caught here and
		// propagates as AppException.
		return JSONUtil.parseJSON(requestGet(Configuration.listReadAction(mContext), params),
				new TypeToken<MPageObject<MActionPerson>>() {
				}.getType());
	}
}
