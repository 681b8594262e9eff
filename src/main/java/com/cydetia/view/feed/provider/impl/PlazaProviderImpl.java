/*
 * Fetches plaza data from the server: first the widget headers for a community, then each widget's
 * content page by page. The feed, ranked-person and group calls share one parameter builder and
 * differ only in the URL and in the element type of the parsed page. All calls are GET requests
 * and return whatever the parser produces.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广场配置与各组件数据的网络获取
 */
public class PlazaProviderImpl extends BaseHttpProvider implements PlazaProvider {

	public PlazaProviderImpl(Context context) {
		super(context);
	}

	@Override
	public List<PlazaHead> getPlazaConfig(String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);

		MReturnData<List<PlazaHead>> result = JSONUtil.parseJSON(requestGet(Configuration.getPlazaConfig(mContext), params),
				new TypeToken<MReturnData<List<PlazaHead>>>() {
				}.getType());
		// The header list arrives wrapped in MReturnData. A null parse yields null, which callers
		// must treat as no configuration.
		return result == null ? null : result.getContent();
	}

	/**
	 * Builds the shared widget query. page and count are converted to strings, while the
	 * community, widgetID and widgetType are passed through as given.
	 */
	private Map<String, Object> widgetParams(int page, int count, String communityID, String widgetID, String widgetType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page + "");
		params.put("count", count + "");
		params.put("communityID", communityID);
		params.put("widgetID", widgetID);
		params.put("widgetType", widgetType);
		return params;
	}

	@Override
	public MPageObject<MFeed> getPlazaFeed(int page, int count, String communityID, String widgetID, String widgetType) throws AppException {
		// Each content call uses a TypeToken so the generic page type, here MFeed, reaches the
		// parser intact.
		return JSONUtil.parseJSON(requestGet(Configuration.getPlazaFeed(mContext), widgetParams(page, count, communityID, widgetID, widgetType)),
				new TypeToken<MPageObject<MFeed>>() {
				}.getType());
	}

	@Override
	public MPageObject<MRankingPerson> getPlazaRankPerson(int page, int count, String communityID, String widgetID, String widgetType) throws AppException {
		// Sends the same parameters as the feed call; only the URL and the MRankingPerson element
		// type change.
		return JSONUtil.parseJSON(requestGet(Configuration.getPlazaRankPerson(mContext), widgetParams(page, count, communityID, widgetID, widgetType)),
				new TypeToken<MPageObject<MRankingPerson>>() {
				}.getType());
	}

	@Override
	public MPageObject<MGroupMini> getPlazaGroup(int page, int count, String communityID, String widgetID, String widgetType) throws AppException {
		// Group widget pages are parsed into MGroupMini using the same parameter set.
		return JSONUtil.parseJSON(requestGet(Configuration.getPlazaGroup(mContext), widgetParams(page, count, communityID, widgetID, widgetType)),
				new TypeToken<MPageObject<MGroupMini>>() {
				}.getType());
	}
}
