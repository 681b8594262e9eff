/*
 * Implements LoginService with one pattern in every method: an anonymous MAsyncTask is built
 * around the handler, its doBackground fetches the login provider from ProviderFactory using the
 * inherited mContext and returns the provider's result as is, and execute starts it. Nothing is
 * validated or transformed here, so null or empty arguments reach the provider untouched, and the
 * methods share no state beyond that context.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.Map;

public class LoginServiceImpl extends BaseService implements LoginService {

	public LoginServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void login(final String userName, final String password, final String communityID, final String tenantID,
			final String openID, DataCallbackHandler<Void, Void, MPersonCard> handler) {
		// The credentials are captured by the anonymous class and read only inside doBackground,
		// so the provider call happens in the task and not in the caller's method body.
		new MAsyncTask<Void, Void, MPersonCard>(handler) {
			@Override
			protected MPersonCard doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).login(userName, password, communityID, tenantID, openID);
			}
		}.execute();
	}

	@Override
	public void sendVcode(final String mobile, DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler) {
		new MAsyncTask<Void, Void, MReturnData<Boolean>>(handler) {
			@Override
			protected MReturnData<Boolean> doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).sendVcode(mobile);
			}
		}.execute();
	}

	@Override
	public void regByVcode(final String mobile, final String vcode, DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
		new MAsyncTask<Void, Void, MReturnData<String>>(handler) {
			@Override
			protected MReturnData<String> doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).regByVcode(mobile, vcode);
			}
		}.execute();
	}

	@Override
	public void isUpdatePassword(final String personID, final String communityID, DataCallbackHandler<Void, Void, Map> handler) {
		// The task is typed with the raw Map that the provider returns, so no key or value types
		// are checked here.
		new MAsyncTask<Void, Void, Map>(handler) {
			@Override
			protected Map doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).isUpdatePassword(personID, communityID);
			}
		}.execute();
	}

}
