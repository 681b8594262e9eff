/*
 * Fetches the distribution data for a service flow by sending flowID and communityID as a GET to
 * the address from Configuration, using the inherited requestGet, and parsing the JSON reply into
 * MReturnObject.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ServcieFlowProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ServcieFlowProviderImpl extends BaseHttpProvider implements ServcieFlowProvider {

	public ServcieFlowProviderImpl(Context context) {
		super(context);
	}

	/**
	 * 表单沟通,分配
	 * 
	 * @param flowID
	 * @param communityID
	 * @return
	 * @throws AppException 
	 */
	@Override
	public MReturnObject getDistribution(String flowID, String communityID) throws AppException {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("flowID", flowID);
		headMap.put("communityID", communityID);
		
	 	// Any AppException from the request propagates to the caller. The reply is parsed but its
	 	// content is not checked here.
	 	String result = requestGet(Configuration.getServiceFlowDistribution(mContext), headMap);
	 	Type type = new TypeToken<MReturnObject> () {}.getType();
	 	return (MReturnObject) JSONUtil.parseJSON(result, type);
	}

}
