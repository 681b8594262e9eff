package com.cydetia.view.login.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

import java.util.Map;

/**
 * 登录 provider: account login, SMS code login/registration and the password-change check.
 */
public interface LoginProvider {

	/**
	 * Activates the account on the auth host, keeps the token and returns the person's card.
	 */
	public MPersonCard login(String userName, String password, String communityID, String tenantID, String openID) throws AppException;

	/**
	 * 发送验证码: sends an SMS login code to the phone number.
	 */
	public MReturnData<Boolean> sendVcode(String mobile) throws AppException;

	/**
	 * 验证码注册/登录: checks the code; the content of a successful reply is the password to log in
	 * with. failType -1 wrong code, -2 invalid user.
	 */
	public MReturnData<String> regByVcode(String mobile, String vcode) throws AppException;

	/**
	 * Whether the server asks this person to change the password: keys changePassword,
	 * forceChange ("1" = yes) and contentUrl.
	 */
	public Map isUpdatePassword(String personID, String communityID) throws AppException;

}
