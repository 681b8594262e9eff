/*
 * No-op download listener whose progress callback aborts the download with InterruptedException
 * once the thread's interrupt flag is set.
 */
package com.cydetia.mobile.android.framework.provider.listener.impl;

import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;

/**
 * 下载监听的简单实现: 下载线程被中断(如任务被取消)时终止下载, 其余回调按需覆盖
 */
public class SimpleDownloadListener implements IDownloadListener {

	@Override
	public void downloadStart() {
	}

	@Override
	public void downloadProgress(int size, int totalSize) throws InterruptedException {
		// Thread.interrupted clears the flag, so the thrown exception is the only remaining
		// signal.
		if (Thread.interrupted()) {
			throw new InterruptedException("download interrupted");
		}
	}

	@Override
	public void downloadEnd() {
	}
}
