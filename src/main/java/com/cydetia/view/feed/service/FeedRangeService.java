/*
 * Declares how a feed's visibility range is read and how viewers are added to it; each result is
 * passed to a DataCallbackHandler.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * 动态可见范围服务
 */
public interface FeedRangeService {

	void getFeedRange(String feedID, String communityID, DataCallbackHandler<Void, Void, MFeedRange> callback);

	/**
	 * 增加可见人员，回调更新后的可见范围
	 */
	void updateFeedRange(String feedID, String communityID, MFeedRange range, DataCallbackHandler<Void, Void, MFeedRange> callback);
}
