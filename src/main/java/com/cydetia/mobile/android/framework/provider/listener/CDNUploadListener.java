package com.cydetia.mobile.android.framework.provider.listener;

import java.util.Map;

/**
 * CDN文件上传监听
 */
public interface CDNUploadListener {

	/**
	 * 上传成功
	 * 
	 * @param params 服务器返回信息: hash、key
	 */
	void onSuccess(Map<String, String> params);

	/**
	 * 上传失败
	 */
	void onError();
}
