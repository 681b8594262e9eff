/*
 * Keeps favorites on the device for the signed-in user, one row per user, community, object ID and
 * object type. The favorites list takes its feed bodies from the local feed cache through
 * FeedProviderDBImpl.find. add and cancel both report the row count that results, so a caller gets
 * 1 after adding and 0 after cancelling. The user ID is read from DJCacheUtil on every call.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的本地存储：记录当前用户收藏的对象，收藏的动态内容取自本地动态缓存
 */
public class FavoriteProviderDBImpl extends BaseDBProvider implements FavoriteProvider {

	private final static String table = "cydetia_favorite";

	public FavoriteProviderDBImpl(Context context) {
		super(context);
	}

	/**
	 * 当前用户对该对象的本地收藏数（0或1）
	 */
	private Integer count(String objID, String objType, String communityID) {
		// Returns 0 when the query returns null. Because add never inserts a duplicate, the result
		// is 0 or 1 for rows written by this class.
		List<Map<String, Object>> rows = super.query(table, "uid = ? and communityID = ? and objID = ? and objType = ?",
				new String[] { DJCacheUtil.readPersonID(), communityID, objID, objType }, null);
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Integer add(String objID, String objType, String communityID) throws AppException {
		// Inserts only when no row exists, so repeated adds leave a single row. The count is then
		// queried again rather than assumed.
		if (count(objID, objType, communityID) == 0) {
			Map<String, String> values = new HashMap<String, String>();
			values.put("uid", DJCacheUtil.readPersonID());
			values.put("communityID", communityID);
			values.put("objID", objID);
			values.put("objType", objType);
			values.put("favoriteTime", System.currentTimeMillis() + "");
			super.insert(table, values);
		}
		return count(objID, objType, communityID);
	}

	@Override
	public Integer cancel(String objID, String objType, String communityID) throws AppException {
		// Deletes every matching row, so the count that follows is 0 once the delete has taken
		// effect.
		super.delete(table, "uid = ? and communityID = ? and objID = ? and objType = ?",
				new String[] { DJCacheUtil.readPersonID(), communityID, objID, objType });
		return count(objID, objType, communityID);
	}

	@Override
	public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String category) throws AppException {
		// Rows come newest favorite first. favoriteTime is stored as a millisecond string, so it
		// is cast to an integer to sort by number. category is matched against objType.
		List<Map<String, Object>> rows = super.query(table, "uid = ? and communityID = ? and objType = ?",
				new String[] { DJCacheUtil.readPersonID(), communityID, category }, "CAST(favoriteTime AS INTEGER) DESC");
		// page is 1-based. parseInt throws NumberFormatException when page or count is not
		// numeric.
		int pageIndex = Integer.parseInt(page);
		int pageSize = Integer.parseInt(count);
		int total = rows == null ? 0 : rows.size();

		List<MFeed> feeds = new ArrayList<MFeed>();
		FeedProviderDBImpl feedDBProvider = new FeedProviderDBImpl(mContext);
		// Takes the slice for the requested page. With page 2 and count 10 it visits rows 10 to 19
		// and stops early at total; a page past the end yields an empty list.
		for (int i = (pageIndex - 1) * pageSize; i < total && i < pageIndex * pageSize; i++) {
			MFeedDB feedDB = feedDBProvider.find(String.valueOf(rows.get(i).get("objID")), communityID);
			// Skips a favorite whose feed is not cached or has empty JSON. content can then be
			// shorter than the page while totalNumber still counts that favorite.
			if (feedDB != null && StringUtil.isNotEmpty(feedDB.getFeedJson())) {
				feeds.add(JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class));
			}
		}

		MPageObject<MFeed> pageObject = new MPageObject<MFeed>();
		pageObject.setContent(feeds);
		pageObject.setTotalNumber((long) total);
		// Uses ceiling division: 21 favorites with a count of 10 give (21 + 9) / 10 = 3 pages. A
		// count of 0 throws ArithmeticException here.
		pageObject.setTotalPage((total + pageSize - 1) / pageSize);
		return pageObject;
	}
}
