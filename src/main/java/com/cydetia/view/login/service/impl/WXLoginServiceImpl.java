/*
 * Implements WXLoginService by running each WX provider call inside an MAsyncTask that carries the
 * caller's handler. doBackground gets the provider from ProviderFactory.getWXLoginInfoProvider
 * with the context held by BaseService and returns what the provider answers. The three methods
 * share only that context and differ just in the provider method and the result type.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.main.provider.ProviderFactory;

public class WXLoginServiceImpl extends BaseService implements WXLoginService {

	public WXLoginServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getWXLoginInfo(final String code, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
		new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(handler) {
			@Override
			protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
				return ProviderFactory.getWXLoginInfoProvider(mContext).getWXLoginInfo(code);
			}
		}.execute();
	}

	@Override
	public void bindWX(final String code, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		// bindWX's task is typed with MReturnObject, so its handler receives a different result
		// type from the lookup and unbinding calls, which both yield MReturnWXUser of WXUserInfo.
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getWXLoginInfoProvider(mContext).bindWX(code);
			}
		}.execute();
	}

	@Override
	public void unBindWX(final String wxUsername, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
		new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(handler) {
			@Override
			protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
				return ProviderFactory.getWXLoginInfoProvider(mContext).unBindWX(wxUsername);
			}
		}.execute();
	}

}
