/*
 * Stores, per user, community and list type, which feeds belong to a cached feed list and their
 * order in seq. Lists are read back in seq order, replaced as a whole in one transaction, or
 * updated one entry at a time by moving a feed to the front. The write methods are synchronized on
 * the instance, so callers must share one instance for that lock to serialize them.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * 动态列表关系的本地缓存：当前用户在某社区某类列表里的动态及顺序
 */
public class FeedRelationProviderDBImpl extends BaseDaoProvider<FeedRelation> implements FeedRelationProvider {

	public final static String table = "cydetia_feed_relation";

	/**
	 * seq按数值排序
	 */
	private final static String orderBy = "CAST(seq AS INTEGER) ASC";

	public FeedRelationProviderDBImpl(Context context) {
		super(context, table);
	}

	@Override
	public List<FeedRelation> findFeedByType(String communityID, String type) throws AppException {
		return JSONUtil.ListToBean(super.query(table, "cID = ? and uID = ? and type = ?",
				new String[] { communityID, DJCacheUtil.readPersonID(), type }, orderBy), FeedRelation.class);
	}

	@Override
	public void clearRelationByFeedID(String communityID, String feedID) throws AppException {
		super.delete(table, "cID = ? and uID = ? and feedID = ?", new String[] { communityID, DJCacheUtil.readPersonID(), feedID });
	}

	@Override
	synchronized public void deleteAndSave(String communityID, String type, List<FeedRelation> relations) throws AppException {
		super.beginTransaction();
		try {
			// The relations are saved as given, without being stamped with community, user or type
			// here. Each one must already carry them, or findFeedByType will not find it.
			super.delete(table, "cID = ? and uID = ? and type = ?", new String[] { communityID, DJCacheUtil.readPersonID(), type });
			for (FeedRelation relation : relations) {
				super.save(relation);
			}
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
	}

	@Override
	synchronized public void SaveForOne(String communityID, String type, FeedRelation relation) throws AppException {
		String uid = DJCacheUtil.readPersonID();
		super.beginTransaction();
		try {
			// Removing any existing row for the same feed first keeps that feed from appearing
			// twice in the list.
			super.delete(table, "cID = ? and uID = ? and type = ? and feedID = ?", new String[] { communityID, uid, type, relation.getFeedID() });
			// 已有关系整体后移一位，新关系排在最前
			super.execust("UPDATE " + table + " SET seq = CAST(seq AS INTEGER) + 1 WHERE cID = ? AND uID = ? AND type = ?",
					new Object[] { communityID, uid, type });
			// Stamps the new row with the current keys and seq 0. Because of the shift above it
			// sorts first: existing seqs 0, 1, 2 become 1, 2, 3, and the new feed takes 0.
			relation.setcID(communityID);
			relation.setuID(uid);
			relation.setType(type);
			relation.setSeq(0);
			super.save(relation);
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
	}
}
