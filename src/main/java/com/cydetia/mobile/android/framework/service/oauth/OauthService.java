package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

/**
 * 授权服务
 */
public interface OauthService {

	/**
	 * 用户名密码获取授权
	 */
	public void oauth(String userName, String password, DataCallbackHandler<Void, Void, AccessToken> handler);

	/**
	 * 用授权key换取第三方应用的OpenToken
	 */
	public void oauth(String token, String personID, String clientID, DataCallbackHandler<Void, Void, OpenToken> handler);

	/**
	 * 刷新授权key
	 */
	public void refresh(String mRefreshToken, DataCallbackHandler<Void, Void, AccessToken> handler);
}
