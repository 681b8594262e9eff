/*
 * Plain result holder for a download; only the field matching mResultCode carries meaning.
 */
package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * 文件下载结果：mResultCode 0 服务端错误(mError), 1 本地错误(message), 2 成功(mFilePath)
 */
public class DownloadResultVo {
	public int mResultCode;
	public String mFilePath;
	public MError mError;
	public String message;
}
