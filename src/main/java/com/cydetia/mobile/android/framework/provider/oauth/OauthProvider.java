package com.cydetia.mobile.android.framework.provider.oauth;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

/**
 * 授权服务器访问
 */
public interface OauthProvider {

	/**
	 * 用户名密码方式获取授权key
	 * 
	 * @param userName 用户名
	 * @param password 密码
	 * @param tenantId 租户ID(可为空)
	 * @param authHost 授权服务器地址
	 */
	public AccessToken tokenAccessToken(String userName, String password, String tenantId, String authHost) throws AppException;

	/**
	 * 激活登录: 用缓存的账号重新获取授权key
	 * 
	 * @param userName 用户名
	 * @param password 密码
	 * @param authHost 授权服务器地址
	 * @param tenantId 租户ID
	 * @param openID 第三方(微信)openID
	 * @param wxLogin 是否微信登录("true"/"false")
	 * @param vCodeLogin 是否验证码登录
	 */
	public AccessToken activate(String userName, String password, String authHost, String tenantId, String openID, String wxLogin, boolean vCodeLogin) throws AppException;

	/**
	 * 用授权key换取第三方应用的OpenToken
	 * 
	 * @param token 授权key
	 * @param personID 用户ID
	 * @param clientID 第三方应用ID
	 * @param authHost 授权服务器地址
	 */
	public OpenToken oauth(String token, String personID, String clientID, String authHost) throws AppException;

	/**
	 * 刷新授权key
	 * 
	 * @param refreshToken
	 * @param authHost 授权服务器地址
	 */
	public AccessToken refresh(String refreshToken, String authHost) throws AppException;
}
