/*
 * A serializable record of one changed field with its values before and after the change, all kept
 * as strings.
 */
package com.cydetia.mobile.android.framework.model;

import java.io.Serializable;

/**
 * 数据变更记录：字段（描述）及变更前后的值
 */
public class OperationColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;

	/**
	 * sourceValue is the value before the change and destValue the value after it.
	 */
	private String sourceValue;

	private String destValue;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getSourceValue() {
		return sourceValue;
	}

	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	public String getDestValue() {
		return destValue;
	}

	public void setDestValue(String destValue) {
		this.destValue = destValue;
	}
}
