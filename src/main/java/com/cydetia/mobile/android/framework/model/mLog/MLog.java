/*
 * Serializable record of one statistics log entry, a type string plus a value map;
 * MLogFileReceiver writes each one as a single JSON line.
 */
package com.cydetia.mobile.android.framework.model.mLog;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条统计日志：类型（MLogConstant.LOG_TYPE 序号）及内容
 */
public class MLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private Map<String, Object> value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, Object> getValue() {
		return value;
	}

	public void setValue(Map<String, Object> value) {
		this.value = value;
	}
}
