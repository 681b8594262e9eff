package com.cydetia.view.login.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

/**
 * 微信登录 provider: the WeChat auth code from the SDK is exchanged on the server.
 */
public interface WXLoginProvider {

	/**
	 * The account bound to the WeChat user of this auth code (user name and password to log in with).
	 */
	public MReturnWXUser<WXUserInfo> getWXLoginInfo(String code) throws AppException;

	/**
	 * Binds the WeChat user of this auth code to the current person; a successful reply's message
	 * is the WeChat name.
	 */
	public MReturnObject bindWX(String code) throws AppException;

	/**
	 * Removes the binding of the given WeChat user name.
	 */
	public MReturnWXUser<WXUserInfo> unBindWX(String wxUsername) throws AppException;

}
