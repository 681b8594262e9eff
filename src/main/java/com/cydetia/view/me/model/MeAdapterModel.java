/*
 * A plain holder for one row on the me page, read through getters: view ID, icon colour and code,
 * name, new flag, counts and click handler.
 */
package com.cydetia.view.me.model;

import java.io.Serializable;
import android.view.View;

/**
 * “我的”列表项
 */
public class MeAdapterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // 视图id
	private Integer iconBgColor; // 图标背景色资源
	private int iconCode; // 图标
	private String name; // 名称
	private Boolean isNew; // 是否有新内容
	/**
	 * The Integer and Boolean fields may be null, and unboxing a null throws NullPointerException,
	 * so callers should check before using them as primitives.
	 */
	private Integer feedNum; // 动态数
	private Integer sendNum; // 待发送数
	private View.OnClickListener onClickListener; // 点击事件

	public int getId() {
		return id;
	}

	public Integer getIconBgColor() {
		return iconBgColor;
	}

	public int getIconCode() {
		return iconCode;
	}

	public String getName() {
		return name;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public Integer getSendNum() {
		return sendNum;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
