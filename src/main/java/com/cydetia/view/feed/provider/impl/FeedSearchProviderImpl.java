/*
 * Keeps a per-user, per-community history of feed search texts, each with a hit count and a last
 * query time. A caller looks a text up with getSearchHistoryByContent, then either updates its
 * count and time or adds a new row with insertOneSearchRecord. The history list comes back most
 * recent first.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.FeedSearchProvider;

import java.util.List;

/**
 * 动态搜索历史的本地存储
 */
public class FeedSearchProviderImpl extends BaseDaoProvider<FeedSearchModel> implements FeedSearchProvider {

	private final static String table = "cydetia_feed_search";

	/**
	 * lastQueryTime为毫秒数字符串，按数值倒序
	 */
	private final static String orderBy = "CAST(lastQueryTime AS INTEGER) DESC";

	public FeedSearchProviderImpl(Context context) {
		super(context, table);
	}

	@Override
	public List<FeedSearchModel> getSearchHistory(String uid, String communityID) throws AppException {
		return JSONUtil.ListToBean(super.query(table, "uid = ? and communityID = ?", new String[] { uid, communityID }, orderBy),
				FeedSearchModel.class);
	}

	@Override
	public void delAllHistory(String uid, String communityID) throws AppException {
		super.delete(table, "uid = ? and communityID = ?", new String[] { uid, communityID });
	}

	@Override
	public void delOneHistory(String id) throws AppException {
		// Deletes by the generated _id, so it reaches only rows that insertOneSearchRecord has
		// given an ID.
		super.delete(table, "_id = ?", new String[] { id });
	}

	@Override
	public FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String searchText) throws AppException {
		// Returns the most recently queried row for this exact text, or null when there is none.
		List<FeedSearchModel> list = JSONUtil.ListToBean(super.query(table, "uid = ? and communityID = ? and searchText = ?",
				new String[] { uid, communityID, searchText }, orderBy), FeedSearchModel.class);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public void updateSearchCountAndTime(String id, int count, String time) throws AppException {
		ContentValues values = new ContentValues();
		values.put("count", count);
		values.put("lastQueryTime", time);
		super.update(table, values, "_id = ?", new String[] { id });
	}

	@Override
	public void insertOneSearchRecord(FeedSearchModel model) throws AppException {
		// After the save, any row for this user, community and text that has no _id receives a
		// generated ID and a count of 1; rows that already have an ID are left alone.
		super.save(model);
		// 新记录：生成主键，首次搜索记为1次
		super.execust("UPDATE " + table + " SET _id = ?, count = 1 WHERE _id IS NULL AND uid = ? AND communityID = ? AND searchText = ?",
				new Object[] { UUIDUtil.LongUUID(), model.getUid(), model.getCommunityID(), model.getSearchText() });
	}
}
