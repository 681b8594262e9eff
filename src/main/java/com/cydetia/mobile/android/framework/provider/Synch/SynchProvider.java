package com.cydetia.mobile.android.framework.provider.Synch;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Map;

/**
 * 基础信息同步
 */
public interface SynchProvider {

	/**
	 * 获取服务器基础信息(各服务地址、进入方式等)
	 */
	public MBasicTransInfo findBasicInfo() throws AppException;

	/**
	 * 查询应用升级信息
	 * 
	 * @param param 请求参数(版本号、应用编码等)
	 */
	public UpdateBean upgrade(Map param) throws AppException;
}
