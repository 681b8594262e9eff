/*
 * Reads and changes who can see a feed through the server. A GET returns the current MFeedRange,
 * and a POST sends the feed, the community and a range object, then parses the reply as the
 * updated range.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态可见范围的网络操作
 */
public class FeedRangeProviderImpl extends BaseHttpProvider implements FeedRangeProvider {

	public FeedRangeProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MFeedRange getFeedRange(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);

		return JSONUtil.parseJSON(requestGet(Configuration.getFeedRange(mContext), params), MFeedRange.class);
	}

	@Override
	public MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange range) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// The MFeedRange object itself goes into the parameter map, unlike the string values used
		// elsewhere; requestPost decides how it is encoded.
		params.put("range", range);

		// The returned range is the one parsed from the server reply, not the object passed in.
		return JSONUtil.parseJSON(requestPost(Configuration.getFeedUpdateRange(mContext), params), MFeedRange.class);
	}
}
