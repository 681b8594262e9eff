/*
 * Wraps the favorite provider calls in MAsyncTask so add, cancel and the favorites list run in the
 * background and report to a DataCallbackHandler. Each call gets the provider from ProviderFactory
 * when its task runs, so the factory decides whether the HTTP or the local implementation serves
 * it.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FavoriteServiceImpl extends BaseService implements FavoriteService {

	public FavoriteServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void add(final String objID, final String objType, final String communityID, DataCallbackHandler<Void, Void, Integer> callback) {
		new MAsyncTask<Void, Void, Integer>(callback) {

			@Override
			protected Integer doBackground(Void... params) {
				// The Integer is the count the provider reports after adding. The local provider
				// gives 1 or 0; the HTTP provider gives the server's figure or null.
				return ProviderFactory.getFavoriteProvider(mContext).add(objID, objType, communityID);
			}
		}.execute();
	}

	@Override
	public void cancel(final String objID, final String objType, final String communityID, DataCallbackHandler<Void, Void, Integer> callback) {
		new MAsyncTask<Void, Void, Integer>(callback) {

			@Override
			protected Integer doBackground(Void... params) {
				// Follows the same flow for cancel; with the local provider the count delivered is
				// 0 once the row is gone.
				return ProviderFactory.getFavoriteProvider(mContext).cancel(objID, objType, communityID);
			}
		}.execute();
	}

	@Override
	public void getFavoriteFeeds(final String communityID, final String page, final String count, final String category,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(callback) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// page and count remain strings here. The local provider parses them as integers,
				// so non-numeric values throw inside the background step.
				return ProviderFactory.getFavoriteProvider(mContext).getFavoriteFeeds(communityID, page, count, category);
			}
		}.execute();
	}
}
