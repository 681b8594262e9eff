/*
 * Fetches unread notification data for a community and hands the parsed result to a
 * caller-supplied handler. The public method wraps the private blocking request in an MAsyncTask;
 * the private one performs the GET, stores the raw reply and the community ID through
 * CacheAppData, and then parses the reply into MNotificationAll.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class NotificationProviderHttpImpl extends BaseHttpProvider implements
		NotificationProvider {

	public NotificationProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void getAllNotifications(final String communityID,
			DataCallbackHandler<Void, Void, MNotificationAll> handler) {
		// MAsyncTask receives the handler and runs doBackground once execute is called; every call
		// builds and starts a new task.
		new MAsyncTask<Void, Void, MNotificationAll>(handler) {

			@Override
			protected MNotificationAll doBackground(Void... params) {
				// Resolves to the private single-argument overload, not to this method, because
				// the argument lists differ.
				return getAllNotifications(communityID);
			}
		}.execute();
	}

	/**
	 * 获取未读消息数
	 */
	private MNotificationAll getAllNotifications(String communityID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null communityID leaves the key out of the request, but the null value is still cached
		// below.
		if (communityID != null) {
			params.put("communityID", communityID);
		}

		String str = requestGet(Configuration.getUnreadNotification(mContext),
				params, null, null, 30);
		// Both cache writes happen before parsing, so the raw reply is stored even when it cannot
		// be parsed.
		CacheAppData.keep(mContext, "MyMNotificationAll", str);
		CacheAppData.keep(mContext, "MyMNotificationAll_cID",
				communityID);
		return JSONUtil.parseJSON(str, MNotificationAll.class);

	}

}
