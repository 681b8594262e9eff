package com.cydetia.mobile.android.framework.provider.listener;

/**
 * 文件下载监听
 */
public interface IDownloadListener {

	/**
	 * 开始下载
	 */
	void downloadStart();

	/**
	 * 下载进度
	 * 
	 * @param size 已下载字节数
	 * @param totalSize 文件总字节数(未知时为-1)
	 * @throws InterruptedException 下载被中断时抛出, 下载随之终止
	 */
	void downloadProgress(int size, int totalSize) throws InterruptedException;

	/**
	 * 下载完成
	 */
	void downloadEnd();
}
