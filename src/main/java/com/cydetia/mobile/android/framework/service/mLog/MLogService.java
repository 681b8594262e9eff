package com.cydetia.mobile.android.framework.service.mLog;

import com.cydetia.mobile.android.framework.model.mLog.MLog;

import java.util.Map;

/**
 * 统计日志服务
 */
public interface MLogService {

	/**
	 * 添加一条日志
	 */
	public void add(MLog mLog);

	/**
	 * 添加一条日志
	 * 
	 * @param type 日志类型
	 * @param value 日志内容
	 */
	public void add(String type, Map<String, Object> value);

	/**
	 * 上传已完成的日志文件
	 */
	public void upload();
}
