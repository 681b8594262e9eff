package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * 文件 calls.
 */
public interface FileService {

	/**
	 * 获得文件下载链接: the short link of an attachment; on success the message holds the link.
	 */
	public void getFileShortChain(String fileID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);

}
