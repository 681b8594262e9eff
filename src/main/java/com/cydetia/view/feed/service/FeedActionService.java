package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * 动态已读服务
 */
public interface FeedActionService {

	/**
	 * 标记动态已读
	 */
	void feedUnreadCount(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> callback);

	/**
	 * 已读人员列表
	 */
	void getFeedReadPerson(String feedID, String communityID, int page, int count,
			DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> callback);
}
