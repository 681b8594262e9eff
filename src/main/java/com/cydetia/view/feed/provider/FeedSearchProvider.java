/*
 * Local search history per user and community: list it, clear it, delete one entry, find an entry
 * by text, update an entry's count and time, and insert a new one.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * 动态搜索历史（本地库）
 */
public interface FeedSearchProvider {

	/**
	 * 搜索历史，最近搜索的在前
	 */
	public List<FeedSearchModel> getSearchHistory(String uid, String communityID) throws AppException;

	/**
	 * Removes every history entry of that user in that community.
	 */
	public void delAllHistory(String uid, String communityID) throws AppException;

	/**
	 * Deletes a single entry by its record ID.
	 */
	public void delOneHistory(String id) throws AppException;

	/**
	 * 查找相同内容的搜索记录，没有时返回null
	 */
	public FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String searchText) throws AppException;

	/**
	 * Writes the count and time exactly as given, so the caller computes the new count.
	 */
	public void updateSearchCountAndTime(String id, int count, String time) throws AppException;

	public void insertOneSearchRecord(FeedSearchModel model) throws AppException;
}
