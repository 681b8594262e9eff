/*
 * Fetches basic server info and upgrade info by HTTP GET, using URLs from BaseConfiguration, and
 * maps the response text to model objects through JSONUtil. A blank basic response is an error,
 * while a blank upgrade response is not.
 */
package com.cydetia.mobile.android.framework.provider.Synch.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class SynchProviderImpl extends BaseHttpProvider implements SynchProvider {

	public SynchProviderImpl(Context context) {
		super(context);
	}

	/**
	 * GET mobile.synch.basic, 返回基础信息JSON对象
	 */
	@Override
	public MBasicTransInfo findBasicInfo() throws AppException {
		String result = requestGet(BaseConfiguration.getSynchBasic(mContext));
		if (StringUtil.isBlank(result)) {
			throw new AppException(ErrorCode.e3000, "basic info is empty");
		}
		return JSONUtil.parseJSON(result, MBasicTransInfo.class);
	}

	/**
	 * GET mobile.upgrade.host, 返回 {"errorCode":0,"content":{升级信息}}; errorCode不为0时只带回errorCode
	 */
	@SuppressWarnings("unchecked")
	@Override
	public UpdateBean upgrade(Map param) throws AppException {
		String result = requestGet(BaseConfiguration.getVersionHost(mContext), param);
		UpdateBean bean = new UpdateBean();
		// A blank response returns an all-default bean (errorCode 0, isUpdate false), which
		// UpdateManager reports as already up to date.
		if (StringUtil.isBlank(result)) {
			return bean;
		}
		try {
			JSONObject obj = new JSONObject(result);
			// getInt throws JSONException when errorCode is missing or not numeric, and the catch
			// turns that into an e8002 AppException.
			bean.errorCode = obj.getInt("errorCode");
			if (bean.errorCode == 0 && obj.has("content")) {
				// On success the whole bean is replaced. The errorCode read above is discarded,
				// and the field holds whatever the content object supplies.
				bean = JSONUtil.parseJSON(obj.getJSONObject("content").toString(), UpdateBean.class);
			}
		} catch (JSONException e) {
			throw new AppException(ErrorCode.e8002, e);
		}
		return bean;
	}
}
