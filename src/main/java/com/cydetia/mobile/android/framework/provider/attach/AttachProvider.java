package com.cydetia.mobile.android.framework.provider.attach;

import com.cydetia.android.base.exception.AppException;

import java.io.File;

/**
 * 附件上传
 */
public interface AttachProvider {

	/**
	 * 上传统计日志文件
	 * 
	 * @param file 日志文件
	 * @return 是否上传成功
	 */
	public boolean uploadLog(File file) throws AppException;
}
