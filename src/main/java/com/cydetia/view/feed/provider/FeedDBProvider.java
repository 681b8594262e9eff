/*
 * Local feed cache for the current user, with lookup, insert, update and delete of stored feed
 * JSON.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.model.MFeedDB;

import java.util.List;

/**
 * 动态的本地缓存（当前用户），FeedProvider为网络端
 */
public interface FeedDBProvider {

	/**
	 * 查找缓存的动态，没有时返回null
	 */
	public MFeedDB find(String feedID, String communityID) throws AppException;

	/**
	 * 删除缓存的动态
	 */
	public void remove(String feedID, String communityID) throws AppException;

	/**
	 * Stores a batch of feeds under one community.
	 */
	public void insertFeedList(String communityID, List<MFeedDB> feedList) throws AppException;

	/**
	 * Stores one feed under the given community. insertFeed takes no separate community argument,
	 * so only the feed's own fields are available to it.
	 */
	public void insertOneFeed(String communityID, MFeedDB feed) throws AppException;

	public void insertFeed(MFeedDB feed) throws AppException;

	/**
	 * 更新动态的json
	 */
	public void updateFeed(MFeedDB feed) throws AppException;

	/**
	 * 按条件（用户、社区、动态ID）删除
	 */
	public void deleteFeed(MFeedDB feed) throws AppException;

	/**
	 * 删除该社区下没有任何列表关系引用的动态
	 */
	public void clearRelation(String communityID) throws AppException;
}
