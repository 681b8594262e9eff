/*
 * Registers and unregisters this device's push token with the server by POSTing a parameter map to
 * URLs built by Configuration. Both calls send the token with the app type and app code read from
 * string resources. Registration also sends the client type, the push type from MPushMessageUtil
 * and the device manufacturer. Errors are declared as AppException.
 */
package com.cydetia.view.other.component.push.provider.impl;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.drarenor.img.cloud.alibaba.R;

import java.util.HashMap;
import java.util.Map;

public class PushProviderImpl extends BaseHttpProvider implements PushProvider {

	public PushProviderImpl(Context context) 
	{
		super(context);
	}
	
	public void addPushDevice(String deviceToken) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceToken", deviceToken);
		params.put("clientType", "android");
		params.put("appType", mContext.getString(R.string.app_type));
		params.put("appCode", mContext.getString(R.string.app_code));
		params.put("pushType", MPushMessageUtil.getPushType());
		params.put("manufacturer", Build.MANUFACTURER);
		  
		String requestUrl = Configuration.addPushDevice(mContext);
		requestPost(requestUrl, params);
	}
	
	/**
	 * Sends only the token and the app identifiers, without the client type, push type or
	 * manufacturer fields that registration includes.
	 */
	public void removePushDevice(String deviceToken) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceToken", deviceToken);
		params.put("appType", mContext.getString(R.string.app_type));
		params.put("appCode", mContext.getString(R.string.app_code));
		String requestUrl = Configuration.removePushDevice(mContext);
		requestPost(requestUrl, params);
	}
}
