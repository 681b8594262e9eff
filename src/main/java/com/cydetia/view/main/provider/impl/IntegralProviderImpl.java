/*
 * Fetches member integrals over HTTP. It builds a query map of personID and communityID, issues a
 * GET to the URL from Configuration.getMemberIntegral, and parses the JSON reply into a map of
 * String to MMemberIntegral.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.main.provider.IntegralProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class IntegralProviderImpl extends BaseHttpProvider implements IntegralProvider {

	public IntegralProviderImpl(Context context) {
		super(context);
	}

	@Override
	public Map<String, MMemberIntegral> getMemberIntegral(String personID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		params.put("communityID", communityID);
		String result = requestGet(Configuration.getMemberIntegral(mContext), params);
		// A TypeToken subclass is needed so that Gson sees the full Map of String to
		// MMemberIntegral type despite generic erasure.
		return JSONUtil.parseJSON(result, new TypeToken<Map<String, MMemberIntegral>>() {
		}.getType());
	}

}
