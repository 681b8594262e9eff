/*
 * One action from a QR command: a code naming the action and its payload, kept as a raw JSON
 * string for the caller to parse.
 */
package com.cydetia.mobile.esn.model.command;

import java.io.Serializable;

/**
 * 二维码指令中的动作
 */
public class MAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code; // 动作编码
	private String content; // 动作内容（json）

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}
