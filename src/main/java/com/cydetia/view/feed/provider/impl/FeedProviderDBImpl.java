/*
 * Caches feed JSON per user and community in the feed table through the BaseDaoProvider DAO.
 * Lookups and deletes build an MFeedDB condition stamped with the signed-in user's ID, and bulk
 * inserts run in one transaction. clearRelation removes cached feeds that no feed list in the
 * relation table refers to any longer. FavoriteProviderDBImpl reads feed bodies through find.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * 动态的本地缓存，每行为当前用户在某社区下一条动态的json
 */
public class FeedProviderDBImpl extends BaseDaoProvider<MFeedDB> implements FeedDBProvider {

	public final static String table = "cydetia_feed";

	public FeedProviderDBImpl(Context context) {
		super(context, table);
	}

	/**
	 * The user ID is read when the condition is built, so lookups after a change of user do not
	 * match the previous user's rows.
	 */
	private MFeedDB condition(String feedID, String communityID) {
		MFeedDB condition = new MFeedDB();
		condition.setUid(DJCacheUtil.readPersonID());
		condition.setCommunityID(communityID);
		condition.setFeedID(feedID);
		return condition;
	}

	@Override
	public MFeedDB find(String feedID, String communityID) throws AppException {
		// Returns the first match, or null when nothing matches.
		List<MFeedDB> list = super.find(condition(feedID, communityID));
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public void remove(String feedID, String communityID) throws AppException {
		super.delete(condition(feedID, communityID));
	}

	@Override
	public void insertFeedList(String communityID, List<MFeedDB> feedList) throws AppException {
		// Follows the begin, mark-successful, end pattern. An exception from any save skips
		// setTransactionSuccessful, so the whole batch is rolled back instead of being half saved.
		super.beginTransaction();
		try {
			for (MFeedDB feed : feedList) {
				super.save(feed);
			}
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
	}

	@Override
	public void insertOneFeed(String communityID, MFeedDB feed) throws AppException {
		super.save(feed);
	}

	@Override
	public void insertFeed(MFeedDB feed) throws AppException {
		super.save(feed);
	}

	/**
	 * Rewrites only feedJson. The row is matched by the uid, community and feed ID held in the
	 * passed object, not by the signed-in user.
	 */
	@Override
	public void updateFeed(MFeedDB feed) throws AppException {
		ContentValues values = new ContentValues();
		values.put("feedJson", feed.getFeedJson());
		super.update(table, values, "uid = ? and communityID = ? and feedID = ?",
				new String[] { feed.getUid(), feed.getCommunityID(), feed.getFeedID() });
	}

	@Override
	public void deleteFeed(MFeedDB feed) throws AppException {
		super.delete(feed);
	}

	@Override
	public void clearRelation(String communityID) throws AppException {
		String uid = DJCacheUtil.readPersonID();
		// Deletes this user's cached feeds in the community whose feed ID is absent from every
		// relation row of the same user and community. The relation table names these columns uID
		// and cID. Running it after the relation lists change frees feeds that no list still uses.
		super.execust("DELETE FROM " + table + " WHERE uid = ? AND communityID = ? AND feedID NOT IN (SELECT feedID FROM "
				+ FeedRelationProviderDBImpl.table + " WHERE uID = ? AND cID = ?)", new Object[] { uid, communityID, uid, communityID });
	}
}
