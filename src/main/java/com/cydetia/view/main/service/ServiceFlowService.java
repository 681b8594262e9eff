package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * 业务流程 (service flow) calls.
 */
public interface ServiceFlowService {

	/**
	 * 表单沟通,分配: looks up who a flow is distributed to.
	 */
	public void getDistribution(String flowID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> callback);

}
