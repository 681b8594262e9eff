/*
 * Receives the outcome of an async task. onSuccess, onError and onCanceled each notify the
 * optional ITaskHandler and then run the overridable onHandleFinal hook, so that hook runs on
 * every outcome. setTask stores the running task so that onCanceled and canceled can stop it.
 * MAsyncTask cancels before any work starts when onPreExecute returns false.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * 数据回调处理 
 */
public abstract class DataCallbackHandler<Params, Progress,Result> {
	private ITaskHandler handler;
	/**
	 * 异步任务
	 */
	private AsyncTask<Params, Progress, Result> task;
	
	public DataCallbackHandler(ITaskHandler handler) {
		this.handler = handler;
	}
	
	public DataCallbackHandler() {

	}

	/**
	 * 数据请求成功回调
	 * 
	 * @param resultData
	 */
	public void onSuccess(Result resultData){
		if (handler != null) {
			handler.handleFinal();
		}
		onHandleFinal();
	}

	/**
	 * 数据请求失败回调
	 * 
	 * @param error
	 */
	public void onError(AppException error){
		if (handler != null) {
			// The error is handed over before handleFinal, so the task handler sees the failure
			// first.
			handler.handleError(error);
			if (handler != null) {
				handler.handleFinal();
			}
		}
		onHandleFinal();
	}
	
	public void onCanceled() {
		if (handler != null) {
			handler.handleFinal();
		}
		if(task != null) {
			// Always requests interruption, whereas canceled lets the caller choose.
			task.cancel(true);
		}
		onHandleFinal();
	}
	
	/**
	 * 任务结束后回调
	 */
	public void onHandleFinal() {
		
	}

	/**
	 * 异步任务前处理<br>
	 * 如果返回false, 则异步任务不会执行
	 * 默认可以执行
	 * @return　是否可以执行
	 */
	public boolean onPreExecute() {
		return true;
	}

	/**
	 * 异步任务处理状态更新时回调<br>
	 * 如果异步任务设置了进度条可以在此更新，否则不需实现此方法
	 * @param values
	 */
	public void onProgressUpdate(Progress... values) {
		
	}
	
	/**
	 * 设置异步任务
	 * @param task
	 */
	public void setTask(AsyncTask<Params, Progress, Result> task) {
		this.task = task;
	}
	
	/**
	 * 取消异步任务
	 * @param mayInterruptIfRunning
	 */
	public void canceled(boolean mayInterruptIfRunning) {
		if(task != null) {
			task.cancel(mayInterruptIfRunning);
		}
	}
}
