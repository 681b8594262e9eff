/*
 * Read-only serializable pairing of an MCommunityConfig with the MPresetMenuMini menu entries it
 * goes with; MHomeResource uses the same entry type for its bottom menu.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import java.util.List;

/**
 * 预设菜单配置
 */
public class MPresetMenuConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private MCommunityConfig config; // 社区配置
	private List<MPresetMenuMini> content; // 菜单

	public MCommunityConfig getConfig() {
		return config;
	}

	public List<MPresetMenuMini> getContent() {
		return content;
	}
}
