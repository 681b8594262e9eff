/*
 * Stores preset topics per user and community as json rows with a separate isNew flag.
 * insertIntoTopicPresets reads the old flags first, then replaces the rows in one transaction,
 * carrying each topic's flag over by tID. getTopicPresets copies the stored flag back into each
 * parsed topic, and updateByAppID changes one flag.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存的预设主题(发表中心)，按用户和社区存；isNew 为 1 的主题在选择窗口中标"新"，点开后置 0
 */
public class TopicPresetDao extends BaseDBDao {

	private String mTableName = Constants.TABLE_TOPIC_PRESET;

	public TopicPresetDao(Context context) {
		super(context);
	}

	/**
	 * 用服务器返回的主题替换本地的主题，已有主题保留其新标识，本地没有的主题标为新
	 * 
	 * @return 本次新增的主题
	 */
	public List<TopicPreset> insertIntoTopicPresets(String userID, String communityID, List<TopicPreset> presets) {
		List<TopicPreset> newPresets = new ArrayList<TopicPreset>();
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return newPresets;
		}
		// Old flags are read before the transaction starts and are keyed by tID.
		Map<String, Integer> oldIsNew = new HashMap<String, Integer>();
		Cursor cursor = sqLiteDatabase.rawQuery("select tID, isNew from " + mTableName + " where userID=? and communityID=?",
				new String[] { userID, communityID });
		while (cursor.moveToNext()) {
			oldIsNew.put(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();

		sqLiteDatabase.beginTransaction();
		try {
			sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=? and communityID=?",
					new Object[] { userID, communityID });
			for (TopicPreset preset : presets) {
				// Example: stored A(0) and B(1), server sends B and C. B keeps 1, C is unseen so
				// it gets 1 and is returned, and A is dropped.
				Integer isNew = oldIsNew.get(preset.gettID());
				if (isNew == null) {
					isNew = 1;
					newPresets.add(preset);
				}
				// The flag is written into the object as well as the isNew column, so the returned
				// topics and the caller's list carry it too.
				preset.setIsNew(isNew);
				sqLiteDatabase.execSQL("insert into " + mTableName
						+ " (userID, communityID, tID, topicPresetJson, isNew) values (?,?,?,?,?)",
						new Object[] { userID, communityID, preset.gettID(), JSONUtil.toJSON(preset), isNew });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			// On an exception, endTransaction rolls back the delete and the exception reaches the
			// caller.
			sqLiteDatabase.endTransaction();
		}
		return newPresets;
	}

	/**
	 * 本地的主题(按服务器给出的顺序)
	 */
	public List<TopicPreset> getTopicPresets(String userID, String communityID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		List<TopicPreset> list = new ArrayList<TopicPreset>();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.rawQuery("select topicPresetJson, isNew from " + mTableName
					+ " where userID=? and communityID=? order by rowid", new String[] { userID, communityID });
			while (cursor.moveToNext()) {
				TopicPreset preset = JSONUtil.parseJSON(cursor.getString(0), TopicPreset.class);
				// The column overrides whatever isNew the json held, because updateByAppID changes
				// only the column.
				preset.setIsNew(cursor.getInt(1));
				list.add(preset);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 设置主题的新标识
	 */
	public boolean updateByAppID(String userID, String communityID, String tID, int isNew) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		sqLiteDatabase.execSQL("update " + mTableName + " set isNew=? where userID=? and communityID=? and tID=?",
				new Object[] { isNew, userID, communityID, tID });
		return true;
	}
}
