/*
 * Loads a person's member points for the current community in the background and stores them
 * locally. The provider returns a map of MMemberIntegral, and MemberIntegralDao writes it under
 * the person's ID. The handler only ever receives null, so the data reaches the rest of the app
 * through what the DAO stores.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.IntegralService;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.Map;

public class IntegralServiceImpl extends BaseService implements IntegralService {

	public IntegralServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getMemberIntegral(final String personID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				Map<String, MMemberIntegral> members = ProviderFactory.getIntegralProvider(mContext)
						.getMemberIntegral(personID, DJCacheUtil.readCommunityID());
				new MemberIntegralDao(mContext).insertMembers(personID, members);
				return null;
			}
		}.execute();
	}

}
