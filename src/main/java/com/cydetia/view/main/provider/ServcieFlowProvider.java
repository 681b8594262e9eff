package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * 业务流程 (service flow) provider; the name is spelled "Servcie" as the factory calls it.
 */
public interface ServcieFlowProvider {

	/**
	 * 表单沟通,分配
	 */
	public MReturnObject getDistribution(String flowID, String communityID) throws AppException;

}
