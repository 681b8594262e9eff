package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * 动态已读操作
 */
public interface FeedActionProvider {

	/**
	 * 标记动态已读
	 */
	public void feedUnreadCount(String feedID, String communityID) throws AppException;

	/**
	 * 已读人员列表
	 */
	public MPageObject<MActionPerson> getFeedReadPerson(String feedID, String communityID, int page, int count) throws AppException;
}
