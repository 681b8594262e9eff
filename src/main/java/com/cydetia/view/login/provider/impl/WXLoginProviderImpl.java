/*
 * Exchanges a WeChat auth code for the bound account's credentials, and binds or unbinds WeChat
 * users for the person whose ID is cached in DJCacheUtil. Every call is a POST to a URL from
 * Configuration, and its JSON reply is parsed back.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.provider.WXLoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class WXLoginProviderImpl extends BaseHttpProvider implements WXLoginProvider {

	public WXLoginProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnWXUser<WXUserInfo> getWXLoginInfo(String code) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		String result = requestPost(Configuration.getRegWechat(mContext), params);
		// The TypeToken keeps WXUserInfo as the content type of MReturnWXUser.
		return JSONUtil.parseJSON(result, new TypeToken<MReturnWXUser<WXUserInfo>>() {
		}.getType());
	}

	@Override
	public MReturnObject bindWX(String code) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// The person comes from the cache rather than from an argument, so the code is bound to
		// whoever is logged in.
		params.put("personID", DJCacheUtil.readPersonID());
		String result = requestPost(Configuration.getWechatBind(mContext), params);
		// MReturnObject is parsed with a plain class literal, with no TypeToken.
		return JSONUtil.parseJSON(result, MReturnObject.class);
	}

	@Override
	public MReturnWXUser<WXUserInfo> unBindWX(String wxUsername) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Unbinding sends the WeChat user name together with the cached person ID.
		params.put("username", wxUsername);
		params.put("personID", DJCacheUtil.readPersonID());
		String result = requestPost(Configuration.getWechatUnBind(mContext), params);
		return JSONUtil.parseJSON(result, new TypeToken<MReturnWXUser<WXUserInfo>>() {
		}.getType());
	}

}
