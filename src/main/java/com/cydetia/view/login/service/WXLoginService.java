/*
 * Declares the WX account calls: getWXLoginInfo and bindWX take a code, and unBindWX takes the WX
 * user name; lookup and unbinding answer with MReturnWXUser of WXUserInfo, while binding answers
 * with a plain MReturnObject.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

/**
 * 微信登录/绑定 calls; each runs in the background and ends in the handler.
 */
public interface WXLoginService {

	public void getWXLoginInfo(String code, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler);

	public void bindWX(String code, DataCallbackHandler<Void, Void, MReturnObject> handler);

	public void unBindWX(String wxUsername, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler);

}
