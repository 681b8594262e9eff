/*
 * Implements DingjiePortalService by passing the card file path to the Dingjie portal provider
 * from ProviderFactory inside an MAsyncTask built with the caller's handler. The provider's String
 * becomes the task's result for that handler.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.DingjiePortalService;
import com.cydetia.view.main.provider.ProviderFactory;

public class DingjiePortalServiceImpl extends BaseService implements DingjiePortalService {

	public DingjiePortalServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getCardInfo(final String cardFilePath,DataCallbackHandler<Void, Void, String> handler) {
		// cardFilePath is final so that the anonymous task's doBackground can capture it.
		new MAsyncTask<Void, Void, String>(handler) {

			@Override
			protected String doBackground(Void... voids) {
				String cardInfo = ProviderFactory.getDingjiePortalProvider(mContext).getCardInfo(cardFilePath);
				return cardInfo;
			}

		}.execute();
		
	}
}
