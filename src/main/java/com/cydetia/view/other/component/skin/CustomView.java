/*
 * Immutable record pairing a View with the kind of colour to apply and the colour itself, so a
 * theme pass can recolour the registered views later.
 */
package com.cydetia.view.other.component.skin;

import android.view.View;

/**
 * 需要随主题换色的控件：type 0 背景色, 1 文字色, 2 列表(分隔线)色；value 为颜色
 */
public class CustomView {
	private View customView;
	private int type;
	private int value;

	public CustomView(View customView, int type, int value) {
		this.customView = customView;
		this.type = type;
		this.value = value;
	}

	public View getCustomView() {
		return customView;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
}
