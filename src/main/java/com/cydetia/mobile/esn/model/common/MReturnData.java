package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 服务端通用返回对象，content 为返回的数据
 * failType 为二维码处理失败时的类型见 COMMAND_QR_ERROR_*
 */
public class MReturnData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success; // 是否成功
	private int failType; // 失败类型
	private String message; // 返回消息
	private T content; // 返回数据

	/** 二维码处理失败：不支持的二维码 */
	public static final Integer COMMAND_QR_ERROR_NOT_SUPPORT = 1;
	/** 二维码处理失败：参数不匹配 */
	public static final Integer COMMAND_QR_ERROR_PARAMTER_NOT_MATCH = 2;
	/** 二维码处理失败：服务处理失败 */
	public static final Integer COMMAND_QR_ERROR_SERVICE_ERROR = 3;
	/** 二维码处理失败：请求超时（二维码失效） */
	public static final Integer COMMAND_QR_ERROR_REQUEST_TIMEOUT = 4;

	public boolean isSuccess() {
		return success;
	}

	public int getFailType() {
		return failType;
	}

	public String getMessage() {
		return message;
	}

	public T getContent() {
		return content;
	}
}
