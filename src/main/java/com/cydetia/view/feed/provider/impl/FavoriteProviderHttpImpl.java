/*
 * Performs favorite operations against the server. add and cancel share one POST helper that sends
 * the object ID, object type and community, then unwraps the Integer that the server returns. The
 * favorites list is a GET that passes the page, count and category strings through unchanged and
 * parses the reply into a page of feeds.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏的网络操作；收藏/取消返回服务器给出的当前收藏数
 */
public class FavoriteProviderHttpImpl extends BaseHttpProvider implements FavoriteProvider {

	public FavoriteProviderHttpImpl(Context context) {
		super(context);
	}

	/**
	 * add and cancel both use this helper and differ only in the URL they pass.
	 */
	private Integer post(String url, String objID, String objType, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objID", objID);
		params.put("objType", objType);
		params.put("communityID", communityID);

		MReturnData<Integer> result = JSONUtil.parseJSON(requestPost(url, params),
				new TypeToken<MReturnData<Integer>>() {
				}.getType());
		// A null parse result gives null instead of a count, so callers of add or cancel must
		// allow for null.
		return result == null ? null : result.getContent();
	}

	@Override
	public Integer add(String objID, String objType, String communityID) throws AppException {
		return post(Configuration.getFavoriteCreateUrl(mContext), objID, objType, communityID);
	}

	@Override
	public Integer cancel(String objID, String objType, String communityID) throws AppException {
		return post(Configuration.getFavoriteCancelUrl(mContext), objID, objType, communityID);
	}

	@Override
	public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String category) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		params.put("category", category);

		// The TypeToken carries the full generic MPageObject<MFeed> type to the parser, which a
		// plain class literal could not express.
		return JSONUtil.parseJSON(requestGet(Configuration.getFavoriteFeeds(mContext), params),
				new TypeToken<MPageObject<MFeed>>() {
				}.getType());
	}
}
