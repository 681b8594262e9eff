/*
 * Asks the server for card information about a given URL with a GET request, sending that URL
 * together with the cached community ID. The method hands back requestGet's string.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.app.provider.DingjiePortalProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 名片信息的网络获取
 */
public class DingjiePortalProviderImpl extends BaseHttpProvider implements DingjiePortalProvider {

	public DingjiePortalProviderImpl(Context context) {
		super(context);
	}

	@Override
	public String getCardInfo(String url) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("communityID", DJCacheUtil.readCommunityID());

		// No parsing is done here; the caller receives requestGet's string directly and must
		// interpret it itself.
		return requestGet(Configuration.getDingjieCardInfoUrl(mContext), params);
	}
}
