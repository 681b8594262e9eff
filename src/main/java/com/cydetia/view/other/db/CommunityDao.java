/*
 * Keeps per-user community objects serialized as json, keyed by user and community id. Reads parse
 * each row back with JSONUtil. Writes delete matching rows first and insert fresh ones inside a
 * transaction, so a community appears at most once per user and rowid order follows insertion
 * order.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的用户已加入的社区(每行一个社区，实体存为 json)
 */
public class CommunityDao extends BaseDBDao {

	private String mTableName = Constants.TABLE_COMMUNITY;

	public CommunityDao(Context context) {
		super(context);
	}

	/**
	 * 用户的社区列表(按存入顺序)，没有时返回 null
	 */
	public List<MCommunity> findCommunityByUid(String userID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		List<MCommunity> list = null;
		// A closed connection gives the same null as an empty result.
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.rawQuery("select communityJson from " + mTableName
					+ " where userID=? order by rowid", new String[] { userID });
			while (cursor.moveToNext()) {
				// The list is created lazily, so callers must handle null rather than an empty
				// list.
				if (list == null) {
					list = new ArrayList<MCommunity>();
				}
				list.add(JSONUtil.parseJSON(cursor.getString(0), MCommunity.class));
			}
			cursor.close();
		}
		return list;
	}

	public MCommunity findCommunityByCommunityID(String userID, String communityID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		MCommunity community = null;
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.rawQuery("select communityJson from " + mTableName
					+ " where userID=? and communityID=?", new String[] { userID, communityID });
			// Null when the user has no such community or the connection is closed.
			if (cursor.moveToFirst()) {
				community = JSONUtil.parseJSON(cursor.getString(0), MCommunity.class);
			}
			cursor.close();
		}
		return community;
	}

	/**
	 * 用服务器返回的列表替换该用户的全部社区
	 */
	public boolean insertToCommunity(String userID, List<MCommunity> communities) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		// The delete and the inserts form one transaction. If any insert throws, or the list is
		// null, setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old
		// rows; the exception still reaches the caller.
		sqLiteDatabase.beginTransaction();
		try {
			// Rows are reinserted in list order, which is the order findCommunityByUid returns
			// them in.
			sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=?", new Object[] { userID });
			for (MCommunity community : communities) {
				insert(sqLiteDatabase, userID, community);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return true;
	}

	/**
	 * 存入(或替换)一个社区
	 */
	public boolean insertToCommunity(String userID, MCommunity community) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		sqLiteDatabase.beginTransaction();
		try {
			// Deleting first turns the insert into a replace; the replaced community moves to the
			// end of the rowid order.
			sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=? and communityID=?",
					new Object[] { userID, community.getcID() });
			insert(sqLiteDatabase, userID, community);
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return true;
	}

	public boolean deleteCommunityByID(String userID, String communityID) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		// Not in a transaction; a missing row still returns true.
		sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=? and communityID=?",
				new Object[] { userID, communityID });
		return true;
	}

	private void insert(SQLiteDatabase sqLiteDatabase, String userID, MCommunity community) {
		sqLiteDatabase.execSQL("insert into " + mTableName + " (userID, communityID, communityJson) values (?,?,?)",
				new Object[] { userID, community.getcID(), JSONUtil.toJSON(community) });
	}
}
