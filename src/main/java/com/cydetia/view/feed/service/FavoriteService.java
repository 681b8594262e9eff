package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 收藏服务
 */
public interface FavoriteService {

	/**
	 * 收藏，回调收藏后的收藏数
	 */
	void add(String objID, String objType, String communityID, DataCallbackHandler<Void, Void, Integer> callback);

	/**
	 * 取消收藏，回调取消后的收藏数
	 */
	void cancel(String objID, String objType, String communityID, DataCallbackHandler<Void, Void, Integer> callback);

	/**
	 * 我收藏的动态
	 */
	void getFavoriteFeeds(String communityID, String page, String count, String category,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);
}
