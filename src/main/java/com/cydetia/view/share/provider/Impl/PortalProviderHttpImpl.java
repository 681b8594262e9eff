/*
 * Sends each portal request over HTTP. Every method copies its arguments into a new map keyed by
 * the server's parameter names. It then sends the map with the inherited requestPost or requestGet
 * to a URL that Configuration builds from the base class's mContext. Report-only methods drop the
 * response; the others either return it raw or parse it with JSONUtil. No state is kept between
 * calls, so the methods can be called in any order, and an AppException from the base request
 * methods passes straight to the caller.
 */
package com.cydetia.view.share.provider.Impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.provider.PortalProvider;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

	public PortalProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void forward(String pageID, String pageType, String targetType, boolean isPreview) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageID", pageID);
		params.put("pageType", pageType);
		params.put("targetType", targetType);
		// isPreview goes into the map as a Boolean object, not as text; how it is encoded in the
		// request is up to the base provider.
		params.put("isPreview", isPreview);
		requestPost(Configuration.getPortalForward(mContext), params);
	}

	@Override
	public void statistics(String communityID, String mID, String personID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("mID", mID);
		params.put("personID", personID);
		requestPost(Configuration.getStatisticsUrl(mContext), params);
	}

	@Override
	public void addPageStatisticsLog(List pageLogList, List appLogList) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both lists go in as given, with no copy; a null list is put as a null value.
		params.put("pageLogList", pageLogList);
		params.put("appLogList", appLogList);
		requestPost(Configuration.addPageStatisticsLog(mContext), params);
	}

	@Override
	public Map getDigiMiddlewareToken(String personID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		// The body is parsed into an untyped Map, so its keys and value types are whatever the
		// response JSON holds.
		String result = requestGet(Configuration.getDigiMiddlewareToken(mContext), params);
		return JSONUtil.parseJSON(result, Map.class);
	}

	@Override
	public void addTopicpresetCommon(List topicpresetCommonList) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicpresetCommonList", topicpresetCommonList);
		requestPost(Configuration.addTopicpresetCommon(mContext), params);
	}

	@Override
	public List<MRichTextTemplate> listRichTextTemplate(String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		String result = requestGet(Configuration.listRichTextTemplate(mContext), params);
		// The anonymous TypeToken subclass keeps the generic list type at run time, so the parse
		// can build MRichTextTemplate elements instead of untyped maps.
		return JSONUtil.parseJSON(result, new TypeToken<List<MRichTextTemplate>>() {
		}.getType());
	}

	@Override
	public void recordShare(Map map) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null map sends the request with no parameters instead of failing in putAll, and
		// copying leaves the caller's map unchanged.
		if (map != null) {
			params.putAll(map);
		}
		requestPost(Configuration.recordShare(mContext), params);
	}

	@Override
	public String getAllRichType(String communityID, String tagID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("tagID", tagID);
		// The body is returned unparsed; the caller decodes the typeID/typedata array.
		return requestGet(Configuration.getAllRichType(mContext), params);
	}

	@Override
	public String feedbackSubmit(Map map) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		if (map != null) {
			params.putAll(map);
		}
		// Same copy and null rule as recordShare, but the raw response string is handed back.
		return requestPost(Configuration.feedbackSubmit(mContext), params);
	}

}
