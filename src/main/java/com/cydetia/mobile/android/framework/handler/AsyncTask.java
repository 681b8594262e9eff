/*
 * Runs doInBackground on a shared cached thread pool and posts progress and results to the main
 * thread through one lazily made Handler. A volatile cancelled flag is checked before the pool
 * work starts and again inside every posted callback. Because of that, cancelling stops later UI
 * callbacks even after the background work has finished. The worker field lets cancel interrupt
 * the running thread.
 */
package com.cydetia.mobile.android.framework.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务<br>
 * onPreExecute 在调用 execute 的线程中执行, doInBackground 在线程池中执行,
 * onProgressUpdate / onPostExecute 回到主线程执行; 任务被取消后不再回调 onPostExecute
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final AtomicInteger threadCount = new AtomicInteger(1);

	/**
	 * 所有任务共用的线程池, 任务之间并行执行
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "MAsyncTask #" + threadCount.getAndIncrement());
		}
	});

	private static Handler mainHandler;

	private volatile boolean cancelled = false;

	/**
	 * Guarded by synchronized(this) in execute, so two threads cannot both start the task.
	 */
	private boolean executed = false;

	/**
	 * 正在执行 doInBackground 的线程, 取消任务时用于中断
	 */
	private volatile Thread worker;

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * 异步任务开始前回调
	 */
	protected void onPreExecute() {
	}

	/**
	 * 异步任务在工作线程中执行
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 异步任务执行完成后在主线程回调
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * publishProgress 后在主线程回调
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 执行任务, 每个任务只能执行一次
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		synchronized (this) {
			if (executed) {
				throw new IllegalStateException("Cannot execute task: the task has already been executed");
			}
			executed = true;
		}
		onPreExecute();
		// 在onPreExecute中被取消的任务不会进入线程池
		if (cancelled) {
			return this;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Covers a cancel that arrives after scheduling but before a pool thread picks the
				// task up.
				if (cancelled) {
					return;
				}
				worker = Thread.currentThread();
				final Result result;
				try {
					// If doInBackground throws, finally still clears worker, and the exception
					// ends this run without any post to the main thread.
					result = doInBackground(params);
				} finally {
					worker = null;
					// 清除取消时留下的中断标记, 以免影响线程池中的下一个任务
					Thread.interrupted();
				}
				// The result is posted even when the task is cancelled. The check runs on the main
				// thread, so a cancel made there before delivery still wins.
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	/**
	 * 在工作线程中发布进度, 进度在主线程的 onProgressUpdate 中处理
	 */
	@SafeVarargs
	public final void publishProgress(final Progress... values) {
		if (cancelled) {
			return;
		}
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}

	/**
	 * 在工作线程中先交出一个中间结果(如本地缓存), 在主线程经 onPostExecute 回调; 最终结果仍由 doInBackground 返回
	 */
	protected final void post(final Result result) {
		if (cancelled) {
			return;
		}
		// Each call delivers to onPostExecute ahead of the final result, so onPostExecute can run
		// more than once per task.
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onPostExecute(result);
				}
			}
		});
	}

	/**
	 * 取消任务
	 *
	 * @param mayInterruptIfRunning 是否中断正在执行的工作线程
	 * @return 本次调用前任务是否尚未被取消
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Only the first call returns true, and the flag is set even when the task never started.
		boolean wasRunning = !cancelled;
		cancelled = true;
		Thread thread = worker;
		if (mayInterruptIfRunning && thread != null) {
			thread.interrupt();
		}
		return wasRunning;
	}
}
