/*
 * Runs feed-action provider calls off the calling thread. Each method builds a one-off MAsyncTask
 * whose doBackground gets the feed action provider from ProviderFactory, using the context held by
 * BaseService, and calls it with the captured final arguments. The task then hands the return
 * value to the caller's DataCallbackHandler.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedActionServiceImpl extends BaseService implements FeedActionService {

	public FeedActionServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void feedUnreadCount(final String feedID, final String communityID, DataCallbackHandler<Void, Void, Void> callback) {
		new MAsyncTask<Void, Void, Void>(callback) {

			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedActionProvider(mContext).feedUnreadCount(feedID, communityID);
				// The task is typed Void, so null is the only value the callback can receive, and
				// it marks completion only.
				return null;
			}
		}.execute();
	}

	@Override
	public void getFeedReadPerson(final String feedID, final String communityID, final int page, final int count,
			DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(callback) {

			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				return ProviderFactory.getFeedActionProvider(mContext).getFeedReadPerson(feedID, communityID, page, count);
			}
		}.execute();
	}
}
