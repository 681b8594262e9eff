/*
 * Adds a typed content payload to the result fields inherited from MReturnObject, plus the QR
 * failure codes that callers compare against getFailType.
 */
package com.cydetia.mobile.esn.model.common;

/**
 * 服务端通用返回对象(MReturnObject)，content 为返回的数据
 * failType 为二维码处理失败时的类型见 COMMAND_QR_ERROR_*
 */
public class MReturnData<T> extends MReturnObject {

	private static final long serialVersionUID = 1L;

	private T content; // 返回数据

	/** 二维码处理失败：不支持的二维码 */
	public static final Integer COMMAND_QR_ERROR_NOT_SUPPORT = 1;
	/** 二维码处理失败：参数不匹配 */
	public static final Integer COMMAND_QR_ERROR_PARAMTER_NOT_MATCH = 2;
	/** 二维码处理失败：服务处理失败 */
	public static final Integer COMMAND_QR_ERROR_SERVICE_ERROR = 3;
	/** 二维码处理失败：请求超时（二维码失效） */
	public static final Integer COMMAND_QR_ERROR_REQUEST_TIMEOUT = 4;

	public T getContent() {
		return content;
	}
}
