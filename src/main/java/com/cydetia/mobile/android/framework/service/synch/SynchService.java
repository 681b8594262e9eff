package com.cydetia.mobile.android.framework.service.synch;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Map;

/**
 * 基础信息同步服务
 */
public interface SynchService {

	/**
	 * 同步服务器基础信息(各服务地址等)
	 */
	public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> handler);

	/**
	 * 查询应用升级信息
	 */
	public void upgrade(Map param, DataCallbackHandler<Void, Void, UpdateBean> handler);
}
