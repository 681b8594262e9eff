/*
 * SQLite access for stored member integrals. insertMembers rewrites all rows of one uid inside a
 * transaction, and findMemberByPid reads a single uid and personID row back, turning its
 * integralJson column into an MMemberIntegral with JSONUtil.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.other.db.BaseDBDao;
import com.cydetia.view.other.util.Constants;

import java.util.Map;

/**
 * Local copy of the members' integrals (level, scores) of the current community, as loaded by
 * IntegralService; rows are kept per viewing user (uid) and member (personID), the integral as
 * JSON. Lists read it to draw the level crown beside a person.
 */
public class MemberIntegralDao extends BaseDBDao {

	private String mTableName = Constants.TABLE_MEMBER_INTEGRAL;

	public MemberIntegralDao(Context context) {
		super(context);
	}

	/**
	 * The integral of member pID as seen by user uID, or null when none is stored.
	 */
	public MMemberIntegral findMemberByPid(String uID, String pID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		MMemberIntegral memberIntegral = null;
		// If the database is not open, nothing is read and null is returned, the same as for a
		// missing row.
		if (sqLiteDatabase.isOpen()) {
			String sql = "select integralJson from " + mTableName + " where uid=? and personID=?";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { uID, pID });
			// Only the first matching row is used if duplicates exist.
			if (cursor.moveToFirst()) {
				memberIntegral = JSONUtil.parseJSON(cursor.getString(0), MMemberIntegral.class);
			}
			cursor.close();
		}
		return memberIntegral;
	}

	/**
	 * Replaces everything stored for user uID with the given members (personID -> integral).
	 */
	public boolean insertMembers(String uID, Map<String, MMemberIntegral> members) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		sqLiteDatabase.beginTransaction();
		try {
			// Deleting and inserting in one transaction means a failure part way leaves the uid's
			// old rows in place; for example, a map of three members gives one delete and three
			// inserts, committed together.
			sqLiteDatabase.execSQL("delete from " + mTableName + " where uid=?", new Object[] { uID });
			// A null map just clears the uid's rows.
			if (members != null) {
				for (Map.Entry<String, MMemberIntegral> entry : members.entrySet()) {
					sqLiteDatabase.execSQL("insert into " + mTableName + " (uid, personID, integralJson) values (?,?,?)",
							new Object[] { uID, entry.getKey(), JSONUtil.toJSON(entry.getValue()) });
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		// The method reaches true only after the commit; an exception from execSQL skips it and
		// propagates after endTransaction rolls back.
		return true;
	}

}
