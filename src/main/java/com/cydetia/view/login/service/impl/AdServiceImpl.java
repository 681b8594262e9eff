/*
 * Implements AdService by wrapping each provider call in an MAsyncTask built with the caller's
 * handler. doBackground asks ProviderFactory for the ad provider with the context kept by
 * BaseService and returns its answer unchanged, and execute starts the task. No state is kept
 * between calls, so each call is independent of the others.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.service.AdService;
import com.cydetia.view.main.provider.ProviderFactory;

public class AdServiceImpl extends BaseService implements AdService {

	public AdServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getCurrentAd(final String personID, final String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler) {
		// The parameters are final so the anonymous task can capture them; the handler is not
		// captured but handed to the task's constructor.
		new MAsyncTask<Void, Void, MReturnData<MAdModel>>(handler) {
			@Override
			protected MReturnData<MAdModel> doBackground(Void... params) {
				return ProviderFactory.getAdProvider(mContext).getCurrentAd(personID, customID);
			}
		}.execute();
	}

	@Override
	public void recordVisitAd(final String adID, final String personID, final String customID, final String actionFlag,
			DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
		new MAsyncTask<Void, Void, MReturnData<String>>(handler) {
			@Override
			protected MReturnData<String> doBackground(Void... params) {
				return ProviderFactory.getAdProvider(mContext).recordVisitAd(adID, personID, customID, actionFlag);
			}
		}.execute();
	}

}
