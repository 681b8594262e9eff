/*
 * Declares no fields of its own; the WeChat provider parses replies into it with T set to
 * WXUserInfo.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * 微信登录用户信息的返回对象
 */
public class MReturnWXUser<T> extends MReturnData<T> implements Serializable {

	private static final long serialVersionUID = 1L;
}
