package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 收藏数据提供者
 */
public interface FavoriteProvider {

	/**
	 * 收藏，返回收藏后的收藏数
	 */
	public Integer add(String objID, String objType, String communityID) throws AppException;

	/**
	 * 取消收藏，返回取消后的收藏数
	 */
	public Integer cancel(String objID, String objType, String communityID) throws AppException;

	/**
	 * 我收藏的动态
	 */
	public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String category) throws AppException;
}
