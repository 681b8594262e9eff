/*
 * Reads and updates a feed's MFeedRange on a background MAsyncTask and passes the provider's
 * result to the caller's callback. Both methods look up the same provider through ProviderFactory
 * with BaseService's context.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

	public FeedRangeServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFeedRange(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MFeedRange> callback) {
		new MAsyncTask<Void, Void, MFeedRange>(callback) {

			@Override
			protected MFeedRange doBackground(Void... params) {
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).getFeedRange(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void updateFeedRange(final String feedID, final String communityID, final MFeedRange range,
			DataCallbackHandler<Void, Void, MFeedRange> callback) {
		new MAsyncTask<Void, Void, MFeedRange>(callback) {

			@Override
			protected MFeedRange doBackground(Void... params) {
				// The callback receives the range the provider returns from the update, not the
				// range argument, so the caller sees what the provider reports back.
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).updateFeedRange(feedID, communityID, range);
			}
		}.execute();
	}
}
