package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * 扫一扫数据提供者
 */
public interface QRProvider {

	/**
	 * 将扫描内容交给服务器解析为指令
	 */
	public MReturnData<MCommand> processQRCode(String content) throws AppException;
}
