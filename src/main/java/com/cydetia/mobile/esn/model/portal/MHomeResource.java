/*
 * Read-only serializable description of the portal home page. It holds the bottom menu entries,
 * the home HTML ID and URL, a resource package URL and version, a PC status and an MPortalTheme,
 * and only sourceURL can be replaced, through its setter.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import java.util.List;

/**
 * 门户首页资源
 */
public class MHomeResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MPresetMenuMini> bottom; // 底部菜单
	private String htmlID; // 首页html ID
	private String htmlURL; // 首页html地址
	private String sourceURL; // 资源包地址
	/**
	 * Held as an Integer, so a version comparison must null-check it before unboxing.
	 */
	private Integer sourceVersion; // 资源包版本
	private Integer pcStatus; // pc状态
	private MPortalTheme theme; // 主题

	public List<MPresetMenuMini> getBottom() {
		return bottom;
	}

	public String getHtmlID() {
		return htmlID;
	}

	public String getHtmlURL() {
		return htmlURL;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public Integer getSourceVersion() {
		return sourceVersion;
	}

	public Integer getPcStatus() {
		return pcStatus;
	}

	public MPortalTheme getTheme() {
		return theme;
	}
}
