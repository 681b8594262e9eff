/*
 * Holds a community's configuration flags and a related community list, read-only from outside.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * 社区配置
 */
public class MCommunityConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MCommunity> cList; // 社区列表
	/**
	 * Primitive, so it defaults to false. The Integer flags below are boxed and may be null, so
	 * unbox them only after a null check.
	 */
	private boolean useTemplate; // 是否使用模板
	private Integer totalPerson; // 社区人数
	private Integer hasAddPerson; // 是否已添加人员
	private Integer hasSpace; // 是否有空间
	private Integer plaza; // 是否开启广场
	private String cLogo; // 社区图标

	/**
	 * The getter names follow the lowercase-first field names, giving getcList and getcLogo.
	 */
	public List<MCommunity> getcList() {
		return cList;
	}

	public boolean isUseTemplate() {
		return useTemplate;
	}

	public Integer getTotalPerson() {
		return totalPerson;
	}

	public Integer getHasAddPerson() {
		return hasAddPerson;
	}

	public Integer getHasSpace() {
		return hasSpace;
	}

	public Integer getPlaza() {
		return plaza;
	}

	public String getcLogo() {
		return cLogo;
	}
}
