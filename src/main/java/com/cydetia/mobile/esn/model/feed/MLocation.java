/*
 * Serializable location record holding an ID, place name and address, coordinates, a fix
 * timestamp, a fixed flag and a source label, each with a getter and setter.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 定位信息
 */
public class MLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lID; // 定位ID
	private String name; // 名称
	private String addr; // 地址
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before doing
	 * arithmetic, and an empty or malformed value fails only at that parse.
	 */
	private String lat; // 纬度
	private String lon; // 经度
	private String gpsTimestamp; // 定位时间
	/**
	 * Defaults to false for a new instance.
	 */
	private boolean fixed; // 是否不可调整位置
	private String from; // 来源

	public String getlID() {
		return lID;
	}

	public void setlID(String lID) {
		this.lID = lID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getGpsTimestamp() {
		return gpsTimestamp;
	}

	public void setGpsTimestamp(String gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}

	public boolean getFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
