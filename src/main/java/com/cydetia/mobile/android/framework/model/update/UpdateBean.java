/*
 * Public-field result of a version check. SynchProviderImpl sets only errorCode when the check
 * fails and parses the content object into a fresh instance when it succeeds.
 */
package com.cydetia.mobile.android.framework.model.update;

import java.io.Serializable;

/**
 * 版本检测结果；noticeStartTime/noticeEndTime 为服务升级维护时段（yyyy-MM-dd HH:mm:ss）
 */
public class UpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errorCode;

	public String noticeStartTime;

	public String noticeEndTime;
	/** 是否有新版本 */
	public boolean isUpdate;
	/** 是否强制升级 */
	public boolean isForce;
	/** 新版本号 */
	public String version;
	/** 安装包下载地址 */
	public String url;
	/** 更新说明 */
	public String content;
}
