/*
 * Persists outgoing posts as rows keyed by user, community and message id, holding the message
 * json, time, type and a status. Inserts replace any row with the same key in one transaction, and
 * updates change json, status and fileType in place. The queries select rows by status and type
 * and map them back through findUploads.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送队列(本地)：UploadService 发出的动态/评论/转发单据先存入，发送中为 1、失败为 2、成功为 3；
 * fileType 列存服务器返回的失败类型(失败时为 9)。
 */
public class UploadDao extends BaseDBDao {

	private String mTableName = Constants.TABLE_UPLOAD;

	public UploadDao(Context context) {
		super(context);
	}

	/**
	 * 存入一条消息，状态为 messageStatus；同一消息已在队列中时先删掉旧的
	 */
	public boolean insertToUpload(String userID, UploadBean bean, int messageStatus) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		sqLiteDatabase.beginTransaction();
		try {
			// Delete then insert keeps at most one row per user, message and community, so
			// findUploadById never sees duplicates.
			sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=? and messageID=? and communityID=?",
					new Object[] { userID, bean.messageID, bean.communityID });
			// fileType is not set here, so a newly queued row takes the table's default for it.
			sqLiteDatabase.execSQL("insert into " + mTableName
					+ " (userID, communityID, messageID, messageJson, messageTime, messageType, messageStatus) values (?,?,?,?,?,?,?)",
					new Object[] { userID, bean.communityID, bean.messageID, bean.messageJson, bean.messageTime,
							bean.messageType, messageStatus });
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return true;
	}

	/**
	 * 更新一条消息的内容、发送状态和失败类型
	 */
	public boolean updateToUpload(String userID, UploadBean bean, int messageStatus, int fileType) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		// Matches nothing, and still returns true, if the message was never inserted.
		sqLiteDatabase.execSQL("update " + mTableName
				+ " set messageJson=?, messageStatus=?, fileType=? where userID=? and messageID=? and communityID=?",
				new Object[] { bean.messageJson, messageStatus, fileType, userID, bean.messageID, bean.communityID });
		return true;
	}

	/**
	 * 当前社区里还在队列中(发送中、失败)的消息，按时间先后
	 */
	public List<UploadBean> findAllUploadByUid(String userID, String communityID) {
		// Sent rows (status 3) are left out; the oldest come first.
		return findUploads("select * from " + mTableName
				+ " where userID=? and communityID=? and messageStatus in (1,2) order by messageTime",
				new String[] { userID, communityID });
	}

	/**
	 * 当前社区里发送失败的动态(列在动态列表中)
	 */
	public List<UploadBean> findAllUploadFeedByUid(String userID, String communityID) {
		// Only type 0 with status 2, newest first; the type is compared as the text '0'.
		return findUploads("select * from " + mTableName
				+ " where userID=? and communityID=? and messageType='0' and messageStatus=2 order by messageTime desc",
				new String[] { userID, communityID });
	}

	/**
	 * 队列中(发送中、失败)的消息数
	 */
	public int findUploadCountByUid(String userID, String communityID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		int count = 0;
		if (sqLiteDatabase.isOpen()) {
			// Counts the same status 1 and 2 rows that findAllUploadByUid lists.
			Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from " + mTableName
					+ " where userID=? and communityID=? and messageStatus in (1,2)", new String[] { userID, communityID });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	public UploadBean findUploadById(String userID, String communityID, String messageID) {
		List<UploadBean> list = findUploads("select * from " + mTableName
				+ " where userID=? and communityID=? and messageID=?", new String[] { userID, communityID, messageID });
		// Null when not found or the connection is closed.
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean deleteOneUpload(String userID, String messageID, String communityID) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		// Takes the message id before the community id here, unlike findUploadById.
		sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=? and messageID=? and communityID=?",
				new Object[] { userID, messageID, communityID });
		return true;
	}

	/**
	 * 清空该用户的整个发送队列
	 */
	public boolean deleteAllFeed(String userID) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			return false;
		}
		// Removes rows in every community and every status for this user.
		sqLiteDatabase.execSQL("delete from " + mTableName + " where userID=?", new Object[] { userID });
		return true;
	}

	/**
	 * Maps columns by name, so the select must include all seven; fileType is not read back into
	 * the bean. A closed connection yields an empty list, not null.
	 */
	private List<UploadBean> findUploads(String sql, String[] args) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		List<UploadBean> list = new ArrayList<UploadBean>();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				UploadBean bean = new UploadBean();
				bean.userID = cursor.getString(cursor.getColumnIndex("userID"));
				bean.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
				bean.messageID = cursor.getString(cursor.getColumnIndex("messageID"));
				bean.messageJson = cursor.getString(cursor.getColumnIndex("messageJson"));
				bean.messageTime = cursor.getString(cursor.getColumnIndex("messageTime"));
				bean.messageType = cursor.getString(cursor.getColumnIndex("messageType"));
				bean.messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}
}
