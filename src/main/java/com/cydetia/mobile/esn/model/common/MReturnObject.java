/*
 * Holds the common result fields of a server response, read only through getters.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 服务端通用返回对象（成功标识、失败类型、消息）
 */
public class MReturnObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive fields default to false and 0, so an instance without values reads as a failure
	 * with fail type 0.
	 */
	private boolean success; // 是否成功
	private int failType; // 失败类型
	private String message; // 返回消息

	public boolean isSuccess() {
		return success;
	}

	public int getFailType() {
		return failType;
	}

	public String getMessage() {
		return message;
	}
}
