package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * 异步任务的公共处理(错误提示、结束处理)
 */
public interface ITaskHandler {

	/**
	 * 任务出错时回调
	 * 
	 * @param error
	 */
	void handleError(AppException error);

	/**
	 * 任务结束时回调(成功、失败、取消)
	 */
	void handleFinal();
}
