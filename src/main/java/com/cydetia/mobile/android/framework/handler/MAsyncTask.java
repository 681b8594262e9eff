/*
 * Base task that runs subclass work in doBackground and routes the outcome to a
 * DataCallbackHandler. The constructor registers the task with the handler so the handler can
 * cancel it. doInBackground never throws: it logs each failure, stores it in the error field and
 * returns null. onPostExecute then reads that field to decide between onSuccess and onError.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;

/**
 * 通用异步任务
 */
public abstract class MAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected DataCallbackHandler<Params, Progress, Result> handler;
	private AppException error = null;

	public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler) {
		if (handler != null) {
			this.handler = handler;
			this.handler.setTask(this);
		}
	}

	/**
	 * 异步任务开始前回调
	 */
	@Override
    protected void onPreExecute() {
		if(handler != null) {
			// When the callback vetoes, the task is cancelled and the parent onPreExecute is
			// skipped.
			if(!handler.onPreExecute()) { // 回调返回false时取消任务
				cancel(true);
				return;
			}
		}
        super.onPreExecute();
	}

	/**
	 * 异步任务更新状态回调
	 */
	@Override
    protected void onProgressUpdate(Progress... values) { // 更新状态
		if(handler != null) {;
			handler.onProgressUpdate(values); // 数据回调处理状态更新
		}
        super.onProgressUpdate(values);
    }

	/**
	 * 设置异常信息
	 * 
	 * @param error
	 */
	protected void setError(AppException error) {
		// Logged under the application class's simple name before the error is kept for
		// onPostExecute.
		Logger.E(DJUtil.application().getClass().getSimpleName(), error);
		this.error = error;
	}

	/**
	 * 异步任务在工作线程中执行
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(Params... params) {
		// An AppException with a blank exception id is logged as an app error with category 1,
		// using the cause's message when there is a cause. Otherwise it is logged as a server
		// error. Any other exception is logged with category 2 and wrapped as ErrorCode.e3000.
		try {
			return doBackground(params);
		} catch (AppException e) {
			// 记录日志
			if (StringUtil.isBlank(e.getExceptionId())) {
				// app exception
				if (e.getCause() != null)
					MLogger.onError(DJUtil.application(), 1, e.getErrorCode(), e.getCause().getMessage());
				else
					MLogger.onError(DJUtil.application(), 1, e.getErrorCode(), e.getMessage());
			} else {
				// server exception
				MLogger.onServerError(DJUtil.application(), e);
			}
			setError(e);
		} catch (Exception e) {
			// 记录日志
			MLogger.onError(DJUtil.application(), 2, 0, e.getMessage());
			setError(new AppException(ErrorCode.e3000, e));
		}
		return null;
	}

	/**
	 * 异步任务在工作线程中执行
	 * 
	 * @param params
	 * @return
	 * @throws AppException
	 */
	protected abstract Result doBackground(Params... params);
	
	/**
	 * 异步任务执行完成后返回UI线程
	 */
	@Override
	protected void onPostExecute(Result result) {
		if(handler != null) {
			// A null result with no error still counts as success. A non-null result with an error
			// set triggers onSuccess and then onError.
			if(result != null || error == null) {
				handler.onSuccess(result); // 数据回调处理异步任务返回结果
			}
			
			if(error != null) {
				handler.onError(error); // 数据回调处理异步任务返回错误
			}
		}
	}
}
