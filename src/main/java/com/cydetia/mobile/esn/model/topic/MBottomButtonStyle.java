/*
 * Read-only serializable style for a bottom button, with separate background and icon colours for
 * the selected and normal states plus an icon image.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 底部按钮样式
 */
public class MBottomButtonStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Colours are kept as strings and are not parsed here.
	 */
	private String bgColor; // 选中背景色
	private String iconColor; // 选中图标颜色
	private String iconImage; // 图标
	private String normalBgColor; // 背景色
	private String normalIconColor; // 图标颜色

	public String getBgColor() {
		return bgColor;
	}

	public String getIconColor() {
		return iconColor;
	}

	public String getIconImage() {
		return iconImage;
	}

	public String getNormalBgColor() {
		return normalBgColor;
	}

	public String getNormalIconColor() {
		return normalIconColor;
	}
}
