/*
 * Reads, and can extend, who may see a feed within a community.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * 动态可见范围
 */
public interface FeedRangeProvider {

	/**
	 * Returns the feed's current visibility range.
	 */
	public MFeedRange getFeedRange(String feedID, String communityID) throws AppException;

	/**
	 * 增加可见人员，返回更新后的可见范围
	 */
	public MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange range) throws AppException;
}
