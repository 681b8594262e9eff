/*
 * Runs each PushService call as a new MAsyncTask bound to the caller's handler; the background
 * step gets the push provider from ProviderFactory with the service context and calls the matching
 * method with the token.
 */
package com.cydetia.view.other.component.push.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.component.push.service.PushService;

public class PushServiceImpl extends BaseService implements PushService {

	public PushServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void addPushDevice(final String deviceToken, DataCallbackHandler<Void, Void, Void> handler) {
		// The token is final so the anonymous task can capture it, and every call starts its own
		// task, so two calls may run at once.
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// The provider is looked up on each run rather than held by the service.
				ProviderFactory.getPushProvider(mContext).addPushDevice(deviceToken);
				return null;
			}
		}.execute();
	}

	/**
	 * A null handler (logout) still removes the device; MAsyncTask then reports to no one.
	 */
	@Override
	public void removePushDevice(final String deviceToken, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getPushProvider(mContext).removePushDevice(deviceToken);
				return null;
			}
		}.execute();
	}

}
