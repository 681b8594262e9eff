/*
 * Describes one table column for schema handling: its name, SQL type, length and precision, a
 * description, and flags for primary key, foreign key and change tracking.
 */
package com.cydetia.mobile.android.framework.model.database;

/**
 * 表字段模型
 */
public class Column {

	/**
	 * 字段名
	 */
	private String name;

	/**
	 * 字段类型（默认TEXT）
	 */
	private String type;

	/**
	 * 长度
	 */
	private int length;

	/**
	 * 精度
	 */
	private int size;

	/**
	 * 字段描述
	 */
	private String desc;

	/**
	 * 是否主键
	 */
	private boolean PK;

	/**
	 * 是否外键
	 */
	private boolean FK;

	/**
	 * 是否需要记录变更
	 */
	private boolean MK;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * length and size are ints, so an unset value reads as 0.
	 */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The flags are primitive booleans and default to false, so a column is neither a key nor
	 * tracked unless a setter marks it.
	 */
	public boolean isPK() {
		return PK;
	}

	public void setPK(boolean pK) {
		PK = pK;
	}

	public boolean isFK() {
		return FK;
	}

	public void setFK(boolean fK) {
		FK = fK;
	}

	public boolean isMK() {
		return MK;
	}

	public void setMK(boolean mK) {
		MK = mK;
	}
}
