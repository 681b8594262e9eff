/*
 * Bundles what a download call needs: where to request, with what data and method, and where to
 * save.
 */
package com.cydetia.view.other.model;

import android.content.Context;

import java.util.HashMap;

/**
 * 文件下载参数
 */
public class FileDownloadVo {
	public Context context;
	/** 接口地址的字符串资源 */
	public int requestUrl;
	public HashMap<String, Object> requestDataMap;
	public boolean isPost;
	/** 保存目录 */
	public String filePath;
	public String fileName;
}
