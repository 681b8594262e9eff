/*
 * A serializable location result with coordinates held as text, plus place name, address and city.
 */
package com.cydetia.mobile.android.framework.model;

import java.io.Serializable;

/**
 * 定位结果；errorCode 为 0 表示定位成功
 */
public class MNativeLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an object not yet filled reads as 0, the same value that marks success.
	 */
	private int errorCode;

	/**
	 * Coordinates are kept as strings and are never parsed or checked here.
	 */
	private String lat;

	private String lng;

	private String poiName;

	private String addr;

	private String cityName;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
