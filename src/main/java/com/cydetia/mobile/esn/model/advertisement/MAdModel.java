/*
 * Holds one advertisement, exposing its fields only through getters, so this code reads instances
 * and never fills them.
 */
package com.cydetia.mobile.esn.model.advertisement;

import java.io.Serializable;

/**
 * 广告
 */
public class MAdModel implements Serializable {

	/**
	 * The fixed version ID keeps serialized instances readable as long as field names and types
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String adID; // 广告ID
	private String adImageID; // 广告图片ID
	private String adImageUrl; // 广告图片地址
	private String adUrl; // 广告链接
	/**
	 * Boxed, so it may be null; unboxing it into an int without a check would throw.
	 */
	private Integer appShowInterval; // 显示间隔
	private String endDateTime; // 结束时间

	public String getAdID() {
		return adID;
	}

	public String getAdImageID() {
		return adImageID;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public Integer getAppShowInterval() {
		return appShowInterval;
	}

	public String getEndDateTime() {
		return endDateTime;
	}
}
