/*
 * Serializable generic holder that pairs an Integer result code with a typed payload; both start
 * null and have plain getters and setters.
 */
package com.cydetia.view.main.model;

import java.io.Serializable;

/**
 * 处理结果，code 为结果码，data 为结果数据
 */
public class Response<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer code; // 结果码
	private T data; // 数据

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
