/*
 * Turns a server error JSON string into an MError by delegating to JSONUtil.
 */
package com.cydetia.view.other.parser;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MError;

/**
 * 解析服务端返回的错误信息
 */
public class ErrorParser {
	public MError parse(String json) {
		return JSONUtil.parseJSON(json, MError.class);
	}
}
