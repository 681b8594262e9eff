/*
 * Performs login and SMS-code requests against the server. login chains two calls: token
 * activation through the OAuth provider, then a card lookup through the person provider, keeping
 * the token, name and community in DJCacheUtil along the way. The other methods each send one
 * request and parse its JSON reply.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LoginProviderHttpImpl extends BaseHttpProvider implements LoginProvider {

	public LoginProviderHttpImpl(Context context) {
		super(context);
	}

	/**
	 * Same activation the application repeats with the kept Username/Password/Tenantid when the
	 * token has aged; the token is kept before the card is read, because the card request signs
	 * with it (the kept token also names the person). The person's name and, when the caller gives
	 * no community, the card's community are kept as the current ones.
	 */
	@Override
	public MPersonCard login(String userName, String password, String communityID, String tenantID, String openID) throws AppException {
		// A WeChat login carries the openID; an SMS-code login comes with the "_vCode" user name
		// LoginActivity builds.
		boolean wxLogin = StringUtil.isNotBlank(openID);
		// Any user name ending in _vCode counts as a code login, which the activation call
		// receives as its last flag.
		boolean vCodeLogin = userName != null && userName.endsWith("_vCode");
		AccessToken token = ProviderFactory.getOauthProvider(mContext).activate(userName, password,
				Configuration.getAuthHost(mContext), tenantID, wxLogin ? openID : "", String.valueOf(wxLogin), vCodeLogin);
		DJCacheUtil.keepToken(mContext, token);

		MPersonCard card = ProviderFactory.getPersonProvider(mContext).current(token.getAccess_token());
		// A null card is returned as is and nothing more is cached, though the token has already
		// been kept.
		if (card != null) {
			if (card.getpName() != null) {
				DJCacheUtil.keep("personName", card.getpName());
			}
			// Example: with communityID empty and a card cID of c1, c1 becomes the current
			// community; with communityID c2 the cached community stays as it is.
			if (StringUtil.isNotEmpty(card.getcID()) && StringUtil.isEmpty(communityID)) {
				DJCacheUtil.keepCommunityID(card.getcID());
			}
		}
		return card;
	}

	@Override
	public MReturnData<Boolean> sendVcode(String mobile) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// Sending the code is a POST with only the mobile number.
		String result = requestPost(Configuration.getRegVcodeSend(mContext), params);
		return JSONUtil.parseJSON(result, new TypeToken<MReturnData<Boolean>>() {
		}.getType());
	}

	@Override
	public MReturnData<String> regByVcode(String mobile, String vcode) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("vcode", vcode);
		String result = requestPost(Configuration.getRegVcode(mContext), params);
		return JSONUtil.parseJSON(result, new TypeToken<MReturnData<String>>() {
		}.getType());
	}

	@Override
	public Map isUpdatePassword(String personID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		params.put("communityID", communityID);
		String result = requestGet(Configuration.isUpdate_password(mContext), params);
		// Parsed as a raw Map, so the values come back with whatever types the JSON parser picks.
		return JSONUtil.parseJSON(result, Map.class);
	}

}
