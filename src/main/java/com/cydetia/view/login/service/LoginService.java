/*
 * Declares the login-screen calls: password login with community, tenant and open IDs, which
 * yields an MPersonCard; sendVcode and regByVcode, both keyed by a mobile number; and
 * isUpdatePassword, whose answer is an untyped Map.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

import java.util.Map;

/**
 * 登录 calls; each runs in the background and ends in the handler.
 */
public interface LoginService {

	public void login(String userName, String password, String communityID, String tenantID, String openID,
			DataCallbackHandler<Void, Void, MPersonCard> handler);

	public void sendVcode(String mobile, DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler);

	public void regByVcode(String mobile, String vcode, DataCallbackHandler<Void, Void, MReturnData<String>> handler);

	/**
	 * The Map is raw, so callers must know its keys and cast its values themselves.
	 */
	public void isUpdatePassword(String personID, String communityID, DataCallbackHandler<Void, Void, Map> handler);

}
