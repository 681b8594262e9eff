/*
 * Read-only serializable group message holding its content text and its time as a string.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 小组消息
 */
public class MGroupMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content; // 内容
	private String time; // 时间

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
