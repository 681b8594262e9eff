/*
 * Calls the advertisement endpoints. Each method puts its arguments into a parameter map and sends
 * it, through BaseHttpProvider, to the URL Configuration gives for this context; the JSON reply is
 * then parsed into MReturnData.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.AdProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AdProviderImpl extends BaseHttpProvider implements AdProvider {

	public AdProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnData<MAdModel> getCurrentAd(String personID, String customID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		params.put("customID", customID);
		String result = requestGet(Configuration.getCurrentAd(mContext), params);
		// An anonymous TypeToken subclass keeps the full generic type, so the content is parsed as
		// MAdModel rather than as a generic map.
		return JSONUtil.parseJSON(result, new TypeToken<MReturnData<MAdModel>>() {
		}.getType());
	}

	@Override
	public MReturnData<String> recordVisitAd(String adID, String personID, String customID, String actionFlag) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adID", adID);
		params.put("personID", personID);
		params.put("customID", customID);
		params.put("actionFlag", actionFlag);
		// Recording a visit is a POST, while reading the current ad is a GET.
		String result = requestPost(Configuration.recordVisitAd(mContext), params);
		return JSONUtil.parseJSON(result, new TypeToken<MReturnData<String>>() {
		}.getType());
	}

}
