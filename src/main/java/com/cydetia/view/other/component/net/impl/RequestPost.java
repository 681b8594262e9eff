/*
 * Implements IRequestMethod for the POST case; request ignores the given RequestVo and always
 * returns null.
 */
package com.cydetia.view.other.component.net.impl;

import com.cydetia.view.other.component.net.IRequestMethod;
import com.cydetia.view.other.model.RequestVo;

/***
 * post请求方式处理类
 * 
 */
public class RequestPost implements IRequestMethod {

	private static final String TAG = RequestPost.class.getSimpleName();

	@Override
	public Object request(RequestVo vo) throws Exception {

		return null;
	}

}
