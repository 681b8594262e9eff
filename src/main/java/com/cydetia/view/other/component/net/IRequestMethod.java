/*
 * Performs a request described by a RequestVo and returns an untyped result.
 */
package com.cydetia.view.other.component.net;

import com.cydetia.view.other.model.RequestVo;

/**
 * 请求方式
 */
public interface IRequestMethod {
	Object request(RequestVo vo) throws Exception;
}
