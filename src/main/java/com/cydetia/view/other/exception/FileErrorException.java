/*
 * Checked exception for a file request that the server answered with an error, carrying the parsed
 * MError in errorVo.
 */
package com.cydetia.view.other.exception;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * 服务端返回错误的文件请求
 */
public class FileErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	private MError errorVo;

	public MError getErrorVo() {
		return errorVo;
	}

	public void setErrorVo(MError errorVo) {
		this.errorVo = errorVo;
	}
}
