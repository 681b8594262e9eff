/*
 * Enum groups for statistics logs. Because logs may record ordinals, reordering or inserting
 * constants changes the meaning of values already written.
 */
package com.cydetia.mobile.android.framework.model.mLog;

/**
 * 统计日志常量；日志中记录的是枚举的序号或名称
 */
public class MLogConstant {

	/**
	 * 设备类型
	 */
	public enum DEVICE_TYPE {
		android, ios
	}

	/**
	 * 日志类型
	 */
	public enum LOG_TYPE {
		clientLog, clientLogEnd, operationInfo, errorInfo, requestInfo
	}

	/**
	 * 操作类型
	 */
	public enum OPERATION_TYPE {
		view, click
	}

	/**
	 * 页面名称
	 */
	public enum VIEW_NAME {
		menu, home, group, contact, invite, person, personCard, scan, preset, topic, newFeed, feedDetail, about, setting, web, portal
	}
}
