/*
 * Groups what is loaded for one community: the community, its config, sign-in settings, bottom
 * menu items and portal theme, each exposed through a getter only.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import java.util.List;

/**
 * 社区完整信息
 */
public class MCommunityComplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private MCommunity community; // 社区
	private MCommunityConfig config; // 配置
	private MCommunitySign sign; // 签到配置
	/**
	 * The field is named buttom, so its getter is getButtom. Any of these fields may be null when
	 * not provided.
	 */
	private List<MPresetMenuMini> buttom; // 底部菜单
	private MPortalTheme portalTheme; // 门户主题

	public MCommunity getCommunity() {
		return community;
	}

	public MCommunityConfig getConfig() {
		return config;
	}

	public MCommunitySign getSign() {
		return sign;
	}

	public List<MPresetMenuMini> getButtom() {
		return buttom;
	}

	public MPortalTheme getPortalTheme() {
		return portalTheme;
	}
}
