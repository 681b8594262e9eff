/*
 * A concrete DataCallbackHandler that works with or without an ITaskHandler and adds only error
 * logging ahead of the parent's own error handling.
 */
package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 默认数据回调处理: 按需覆盖 onSuccess / onError / onHandleFinal 等方法
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

	private static final String TAG = DefaultDataCallbackHandler.class.getSimpleName();

	public DefaultDataCallbackHandler() {
		super();
	}

	public DefaultDataCallbackHandler(ITaskHandler handler) {
		super(handler);
	}

	@Override
	public void onError(AppException error) {
		// 没有设置ITaskHandler时错误不会提示用户, 至少记录到日志中
		Logger.E(TAG, error);
		// Logging comes first, so the error is recorded even if the parent's handling throws.
		super.onError(error);
	}
}
