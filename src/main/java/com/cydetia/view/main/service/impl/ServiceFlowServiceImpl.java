/*
 * Runs the service-flow provider's getDistribution call inside an MAsyncTask and hands the
 * MReturnObject to the caller's DataCallbackHandler, the same way NotificationHttpServiceImpl
 * does.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFlowService;

public class ServiceFlowServiceImpl extends BaseService implements ServiceFlowService {

	public ServiceFlowServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getDistribution(final String flowID, final String communityID, DataCallbackHandler<Void, Void, MReturnObject> callback) {
		new MAsyncTask<Void, Void, MReturnObject>(callback) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				// flowID and communityID are final so doBackground can read them. The provider is
				// fetched anew each time the task runs.
				return ProviderFactory.getServcieFlowProvider(mContext).getDistribution(flowID, communityID);
			}
		}.execute();
	}

}
