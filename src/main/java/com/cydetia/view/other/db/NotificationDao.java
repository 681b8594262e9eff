package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationDao extends BaseDBDao {
	public String mTableName = "";
	public Gson gson;

	/**
	 * @param context
	 */
	public NotificationDao(Context context) {
		super(context);
		// Every query in this class is built on this table name by string concatenation, so it
		// must stay a plain identifier.
		this.mTableName = "cydetia_notification";
		gson = new Gson();
	}

	/**
	 * 查询系统消息列表
	 * 
	 * @param userID
	 * @param cID
	 * @return
	 */
	public List<NotificationBean> findAllNotificationByUid(String userID, String cID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		List<NotificationBean> list = null;
		if (sqLiteDatabase.isOpen()) {
			// Rows stored under communityID "20000" are returned together with the given
			// community's rows, newest notificationTime first. The list is null only when the
			// database is not open.
			String sql = "select * from " + mTableName + " where uid=? and (communityID=? OR communityID= ? ) ORDER BY notificationTime DESC";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { userID, cID, "20000" });
			list = new ArrayList<NotificationBean>();
			while (cursor.moveToNext()) {
				NotificationBean bean = new NotificationBean();
				bean.setUserID(cursor.getString(cursor.getColumnIndex("uid")));
				bean.setCommunityID(cursor.getString(cursor.getColumnIndex("communityID")));
				bean.setNotificationID(cursor.getString(cursor.getColumnIndex("notificationID")));
				bean.setNotificationType(cursor.getInt(cursor.getColumnIndex("notificationType")));
				bean.setNoticeType(cursor.getInt(cursor.getColumnIndex("noticeType")));
				bean.setNotificationJson(cursor.getString(cursor.getColumnIndex("notificationJson")));
				bean.setNotificationTime(cursor.getString(cursor.getColumnIndex("notificationTime")));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据NotificationID查找NotificationBean
	 * 
	 * @param userID
	 * @param cID
	 * @param id
	 * @param type
	 * @return
	 */
	public NotificationBean findNotificationByNotificationID(String userID, String cID, String id, Integer type,
			String sourceType, String suorceSubType) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		NotificationBean bean = null;
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = null;
			// The filter narrows by which arguments are non-blank: a subtype also requires
			// sourceType and notificationType, and a sourceType alone also requires
			// notificationType. Otherwise only uid, community, and notificationID are matched.
			// Only the first row, the newest, becomes the result.
			if (StringUtil.isNotBlank(suorceSubType)) {
				cursor = sqLiteDatabase
						.rawQuery(
								"select * from "
										+ mTableName
										+ " where uid=? and (communityID=? OR communityID= ? ) and notificationID = ? and notificationType = ? and sourceType = ? and subSourceType = ? ORDER BY notificationTime DESC",
								new String[] { userID, cID, "20000", id, type + "", sourceType, suorceSubType });
			} else if (StringUtil.isNotBlank(sourceType)) {
				cursor = sqLiteDatabase
						.rawQuery(
								"select * from "
										+ mTableName
										+ " where uid=? and (communityID=? OR communityID= ? ) and notificationID = ? and notificationType = ? and sourceType = ? ORDER BY notificationTime DESC",
								new String[] { userID, cID, "20000", id, type + "", sourceType });
			} else {
				cursor = sqLiteDatabase
						.rawQuery(
								"select * from "
										+ mTableName
										+ " where uid=? and (communityID=? OR communityID= ? ) and notificationID = ? ORDER BY notificationTime DESC",
								new String[] { userID, cID, "20000", id });
			}
			if (cursor.moveToNext()) {
				bean = new NotificationBean();
				bean.setUserID(cursor.getString(cursor.getColumnIndex("uid")));
				bean.setCommunityID(cursor.getString(cursor.getColumnIndex("communityID")));
				bean.setNotificationID(cursor.getString(cursor.getColumnIndex("notificationID")));
				bean.setNotificationType(cursor.getInt(cursor.getColumnIndex("notificationType")));
				bean.setNoticeType(cursor.getInt(cursor.getColumnIndex("noticeType")));
				bean.setNotificationJson(cursor.getString(cursor.getColumnIndex("notificationJson")));
				bean.setNotificationTime(cursor.getString(cursor.getColumnIndex("notificationTime")));
				bean.setSourceType(cursor.getString(cursor.getColumnIndex("sourceType")));
				bean.setSubSourceType(cursor.getString(cursor.getColumnIndex("subSourceType")));
			}
			cursor.close();
		}
		return bean;
	}

	/**
	 * 返回所有圈子未读 key为cID value为未读
	 * 
	 * @param uid
	 * @return
	 */
	public HashMap<String, Integer> findAllNotificationUnReadByUid(String uid, List<MCommunity> listCommunities) {
		if (StringUtil.isEmpty(uid)) {
			return null;
		}
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		HashMap<String, Integer> map = null;
		if (sqLiteDatabase.isOpen()) {
			try {
				// 当传入list有数据时，删除不存在的community的系统消息
				if (listCommunities != null && listCommunities.size() > 0) {
					List<String> listcID = new ArrayList<String>();
					// The bound arguments must line up with the placeholders: uid first, then
					// "20000" for the leading "?", then one cID for each ",?" appended in the
					// loop. For example, two communities produce "?,?,?" and four arguments.
					listcID.add(uid);
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("?");
					listcID.add("20000");
					for (int i = 0; i < listCommunities.size(); i++) {
						stringBuffer.append(",?");
						listcID.add(listCommunities.get(i).getcID());
					}
					String where = "uid = ? and communityID not in ( " + stringBuffer.toString() + " )";
					sqLiteDatabase.delete(this.mTableName, where, ArrayUtil.listToArray(listcID));

				}
				String sql = "select communityID,count(*) from " + mTableName
						+ " where uid=? and (isread=0 or isread is null) GROUP BY communityID";
				Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { uid });
				map = new HashMap<String, Integer>();
				while (cursor.moveToNext()) {
					// Keys are the communityID values exactly as stored, so rows stored under
					// "20000" get their own entry rather than being added to any community.
					map.put(cursor.getString(cursor.getColumnIndex("communityID")), cursor.getInt(1));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 设为已读
	 * 
	 * @param communityID
	 * @return
	 */
	public Integer setRead(String communityID) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String sql = "update " + mTableName + " set isread=1 where uid=? and (communityID=? or communityID='20000')";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID });
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			cursor.close();
		}
		return 0;
	}

	/**
	 * 查询指定圈子未读数
	 * 
	 * @param communityID
	 * @return
	 */
	public Integer findUnReadCount(String communityID) {
		// 查询未读如果userID 或cID 为null 则直接返回0；
		if (StringUtil.isEmpty(communityID) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String allNotificationValueJson = CacheAppData.read(this.mContext, "MyMNotificationAll");
			String allNotificationValueCID = CacheAppData.read(this.mContext, "MyMNotificationAll_cID");
			Integer count = 0;
			// The cached MyMNotificationAll JSON is parsed on every call; before the first
			// notification fetch nothing is cached, which counts like a null source-type list.
			MNotificationAll mNotificationAll = JSONUtil.parseJSON(allNotificationValueJson, MNotificationAll.class);
			List<String> newSourceTypeList = mNotificationAll == null ? null : mNotificationAll.getNotificationSourceTypeList();
			// 这里需要按指定来查询类型的未读
			String sql = "select sourceType from " + mTableName
					+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null)";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID });
			List<String> oldSourceTypeList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String notificationTypeString = cursor.getString(0);
				// The source-type filter applies only when the requested community matches the
				// community ID cached alongside MyMNotificationAll. For every other community,
				// each unread row is counted. For the cached community, a null source-type list
				// also counts every row; otherwise rows whose sourceType is missing from that list
				// are skipped.
				if (StringUtil.isNotBlank(allNotificationValueCID) && communityID.equals(allNotificationValueCID)) {
					if (newSourceTypeList != null && !newSourceTypeList.contains(notificationTypeString)) {
						continue;
					} else {
						oldSourceTypeList.add(cursor.getString(0));
					}
				} else {
					oldSourceTypeList.add(cursor.getString(0));
				}
			}
			cursor.close();
			// The count is the number of rows kept by the loop above. For example, five unread
			// rows of which two have a sourceType outside the cached list give 3.
			count = oldSourceTypeList.size();
			return count;
		}
		return 0;
	}

	/**
	 * 返回所有圈子未读 key为cID value为未读(根据sourceType查询)
	 * 
	 * @param uid
	 * @return
	 */
	public HashMap<String, Integer> findAllNotificationUnreadByUid(String uid) {
		// Counts only rows whose sourceType is "SYSTEM" and skips the stale-community delete
		// because no community list is passed.
		return findAllNotificationUnReadBySourceType(uid, null, "SYSTEM");
	}

	public boolean insertToNotification(String userID, List<NotificationBean> listNotificationBean) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// All inserts and updates for the list run in one transaction, and the existence check
			// for each bean runs against that same open transaction. A bean repeated later in the
			// list therefore sees the row inserted for its first occurrence and is not inserted
			// twice.
			sqLiteDatabase.beginTransaction();
			try {
			for (NotificationBean notificationBean : listNotificationBean) {
				// Existing rows are looked up with null source type and subtype, so only uid,
				// community (or "20000"), and notificationID decide whether a row already exists.
				// The notificationType passed here is not used by that branch of the lookup.
				NotificationBean oldnNotificationBean = this.findNotificationByNotificationID(userID,
						notificationBean.getCommunityID(), notificationBean.getNotificationID(),
						notificationBean.getNotificationType(), null, null);
				// A blank subtype is stored as null rather than an empty string. This keeps the
				// "subSourceType is null" queries, reached by passing "" as subtype, matching
				// these rows.
				if (StringUtil.isBlank(notificationBean.getSubSourceType())) {
					notificationBean.setSubSourceType(null);// 子类型不存在的时候数据库保存空
				}
				if (oldnNotificationBean == null) {
					String sql = "insert into "
							+ mTableName
							+ " (uid ,communityID,feedId, notificationID,notificationType,notificationJson,notificationTime,noticeType,isread,sourceType,subSourceType) values (?,?,?,?,?,?,?,?,0,?,?)";
					sqLiteDatabase.execSQL(
							sql,
							new Object[] { userID, notificationBean.getCommunityID(), notificationBean.feedid,
									notificationBean.getNotificationID(), notificationBean.getNotificationType(),
									notificationBean.getNotificationJson(), notificationBean.getNotificationTime(),
									notificationBean.getNoticeType(), notificationBean.sourceType,
									notificationBean.subSourceType });
				} else {
					// An existing row is rewritten only when its stored sourceType or
					// subSourceType is non-blank and differs from the incoming one. A stored blank
					// value is never replaced here, and all other columns, including isread, are
					// left as they were.
					if ((StringUtil.isNotBlank(oldnNotificationBean.getSourceType()) && !oldnNotificationBean
							.getSourceType().equals(notificationBean.getSourceType()))
							|| (StringUtil.isNotBlank(oldnNotificationBean.getSubSourceType()) && !oldnNotificationBean
									.getSubSourceType().equals(notificationBean.getSubSourceType()))) {
						// This update matches on notificationID alone, so every row with that ID
						// is changed, whatever its uid or community.
						String sql = "UPDATE " + mTableName + " SET sourceType = ? , subSourceType = ? where  notificationID = ?";
						sqLiteDatabase.execSQL(
								sql,
								new Object[] { notificationBean.getSourceType(), notificationBean.getSubSourceType(),
										notificationBean.getNotificationID() });
					}

				}
				Log.e("notification", "insert feedid:" + notificationBean.feedid);
			}
			sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
			}
			return true;
		}
		return false;
	}

	/**
	 * 删除单条系统消息
	 * 
	 * @param userID
	 * @param cID
	 * @param ID
	 * @param type
	 * @return
	 */
	public int deleteOneNotification(SQLiteDatabase sqLiteDatabase, String userID, String cID, String ID, int type) {
		int result = 0;
		if (sqLiteDatabase.isOpen()) {
			// Unlike the other delete methods, this one matches the given community exactly and
			// does not include "20000" rows. The caller supplies the database, and the method
			// returns the number of rows deleted.
			String whereClause = "uid = ? and communityID = ? and notificationID = ? and notificationType = ?";
			result = sqLiteDatabase.delete(mTableName, whereClause, new String[] { userID, cID, ID, type + "" });
		}
		return result;
	}

	public boolean deleteTypeNotification(String userID, String cID, Integer notificationType, int noticeType) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String sql = "delete from "
					+ mTableName
					+ " where uid=? and communityID =?  and notificationType=? and noticeType=?";
			sqLiteDatabase.execSQL(sql, new Object[] { userID, cID, notificationType, noticeType });
			return true;
		}
		return false;
	}

	public boolean setHaveReadByFeedID(String userID, String feedID) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// The feedId filter marks every notification for that feed as read, across all
			// communities of the user.
			String sql = "UPDATE " + mTableName + " SET isread = 1 where  uid = ? and feedId = ?";
			sqLiteDatabase.execSQL(sql, new Object[] { userID, feedID });
			return true;
		}
		return false;
	}

	/**
	 * 删除指定消息(按照NotificationID删除)
	 * 
	 * @param userID
	 * @param cID
	 * @param ID
	 * @return
	 */
	public boolean deleteOneNotification(String userID, String cID, String ID, Integer notificationType) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String sql = "delete from " + mTableName
					+ " where uid=? and (communityID =? or communityID =?) and notificationID=? and notificationType=?";
			sqLiteDatabase.execSQL(sql, new Object[] { userID, cID, "20000", ID, notificationType });
			return true;
		}
		return false;
	}

	/**
	 * 删除所有系统消息
	 * 
	 * @param userID
	 * @param cID
	 * @return
	 */
	public boolean deleteAllNotification(String userID, String cID) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// Removes all of the user's rows in the community and under "20000", whatever their
			// type or read state.
			String sql = "delete from " + mTableName + " where uid=? and (communityID=? or communityID=?)";
			sqLiteDatabase.execSQL(sql, new Object[] { userID, cID, "20000" });
			return true;
		}
		return false;
	}

	// ===============SourceType的========================

	/**
	 * 查询指定圈子某类型系统消息
	 * 
	 * @param cID
	 * @param type
	 * @param subtype
	 *            值为（"")时查询type类式中subtype项为null的值，为null时不按子类型筛选
	 * @return
	 */
	public List<NotificationBean> findAllNotificationBySourceType(String userID, String cID, String type, String subtype) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		List<NotificationBean> list = null;
		if (sqLiteDatabase.isOpen()) {
			String sql = null;
			Cursor cursor = null;
			// subtype works in three modes: a non-blank value matches that subtype exactly, ""
			// matches rows whose subSourceType is null, and null (or whitespace) applies no
			// subtype filter. The order of the checks matters because "" is blank and must be
			// tested after isNotBlank.
			if (StringUtil.isNotBlank(subtype)) {
				sql = "select * from "
						+ mTableName
						+ " where uid=? and sourceType=? and subSourceType=? and (communityID=? OR communityID= ? )  ORDER BY notificationTime DESC";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { userID, type, subtype, cID, "20000" });
			} else if ("".equals(subtype)) {
				sql = "select * from "
						+ mTableName
						+ " where uid=? and sourceType=? and (communityID=? OR communityID= ? ) and subSourceType is null ORDER BY notificationTime DESC";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { userID, type, cID, "20000" });
			} else {
				sql = "select * from "
						+ mTableName
						+ " where uid=? and sourceType=? and (communityID=? OR communityID= ? )  ORDER BY notificationTime DESC";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { userID, type, cID, "20000" });
			}

			list = new ArrayList<NotificationBean>();
			while (cursor.moveToNext()) {
				NotificationBean bean = new NotificationBean();
				bean.setUserID(cursor.getString(cursor.getColumnIndex("uid")));
				bean.setCommunityID(cursor.getString(cursor.getColumnIndex("communityID")));
				bean.setNotificationID(cursor.getString(cursor.getColumnIndex("notificationID")));
				bean.setNotificationType(cursor.getInt(cursor.getColumnIndex("notificationType")));
				bean.setNoticeType(cursor.getInt(cursor.getColumnIndex("noticeType")));
				bean.setNotificationJson(cursor.getString(cursor.getColumnIndex("notificationJson")));
				bean.setNotificationTime(cursor.getString(cursor.getColumnIndex("notificationTime")));
				bean.setSourceType(cursor.getString(cursor.getColumnIndex("sourceType")));
				bean.setSubSourceType(cursor.getString(cursor.getColumnIndex("subSourceType")));
				// Unlike the other finders, this one also copies the isRead column into the bean.
				bean.setIsRead(cursor.getString(cursor.getColumnIndex("isread")));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 返回所有圈子指定类型未读 key为cID value为未读
	 * 
	 * @param uid
	 * @return
	 */
	public HashMap<String, Integer> findAllNotificationUnReadBySourceType(String uid, List<MCommunity> listCommunities,
			String type) {
		if (StringUtil.isEmpty(uid)) {
			return null;
		}
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		HashMap<String, Integer> map = null;
		if (sqLiteDatabase.isOpen()) {
			try {
				// 当传入list有数据时，删除不存在的community的系统消息
				if (listCommunities != null && listCommunities.size() > 0) {
					List<String> listcID = new ArrayList<String>();
					listcID.add(uid);
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("?");
					listcID.add("20000");
					for (int i = 0; i < listCommunities.size(); i++) {
						stringBuffer.append(",?");
						listcID.add(listCommunities.get(i).getcID());
						stringBuffer.append(",?");
						listcID.add(type);
					}
					String where = "uid = ? and communityID not in ( " + stringBuffer.toString() + " )";
					sqLiteDatabase.delete(this.mTableName, where, ArrayUtil.listToArray(listcID));

				}
				String sql = "select communityID,count(*) from " + mTableName
						+ " where uid=?  and (isread=0 or isread is null) and sourceType=? GROUP BY communityID";
				Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { uid, type });
				map = new HashMap<String, Integer>();
				while (cursor.moveToNext()) {
					map.put(cursor.getString(cursor.getColumnIndex("communityID")), cursor.getInt(1));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 根据类型,子类型,唯一ID设置为已读
	 * 
	 * @param communityID
	 * @param type
	 * @param subtype
	 *            值为（"")时设置type类式中subtype项为null的值,值为null 时不按子类型筛选
	 * @return
	 */
	public Integer setReadBySourceType(String communityID, String type, String subtype, String nNotificationId) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = null;
			// A non-null notificationID takes precedence over type and subtype, which are then
			// ignored. After that come the same three subtype modes as in the finders.
			if (nNotificationId != null) {

				String sql = "update "
						+ mTableName
						+ " set isread=1 where uid=?  and (communityID=? or communityID='20000')  and notificationID=?";
				cursor = sqLiteDatabase.rawQuery(sql,
						new String[] { DJCacheUtil.readPersonID(), communityID, nNotificationId });
			} else if (StringUtil.isNotBlank(subtype)) {
				String sql = "update "
						+ mTableName
						+ " set isread=1 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and subSourceType=?";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type,
						subtype });
			} else if ("".equals(subtype)) {
				String sql = "update "
						+ mTableName
						+ " set isread=1 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and subSourceType is null";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type });
			} else {
				String sql = "update "
						+ mTableName
						+ " set isread=1 where uid=?  and (communityID=? or communityID='20000') and sourceType=?";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type });
			}
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			cursor.close();
		}
		return 0;
	}

	/**
	 * 根据类型,子类型,唯一ID设置已读状态(readType包含"2"时设为2且不覆盖已读项,否则设为1)
	 * 
	 * @param communityID
	 * @param type
	 * @param subtype
	 *            值为（"")时设置type类式中subtype项为null的值,值为null 时不按子类型筛选
	 * @return
	 */
	public Integer setReadBySourceType_readtype(String communityID, String type, String subtype, String nNotificationId,
			String readType) {
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = null;
			// When readType contains "2", matching rows are set to 2, and rows already at 1 are
			// left untouched, so a full read is never downgraded. Rows whose isread is null also
			// fail "isread!=1" in SQL and are not changed by this branch.
			if (readType.contains("2")) {
				if (nNotificationId != null) {

					String sql = "update "
							+ mTableName
							+ " set isread=2 where uid=?  and (communityID=? or communityID='20000')  and notificationID=? and isread!=1";
					cursor = sqLiteDatabase.rawQuery(sql,
							new String[] { DJCacheUtil.readPersonID(), communityID, nNotificationId });
				} else if (StringUtil.isNotBlank(subtype)) {
					String sql = "update "
							+ mTableName
							+ " set isread=2 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and subSourceType=? and isread!=1 ";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type,
							subtype });
				} else if ("".equals(subtype)) {
					String sql = "update "
							+ mTableName
							+ " set isread=2 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and subSourceType is null and isread!=1";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type });
				} else {
					String sql = "update "
							+ mTableName
							+ " set isread=2 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and isread!=1";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type });
				}
			} else {
				if (nNotificationId != null) {

					String sql = "update "
							+ mTableName
							+ " set isread=1 where uid=?  and (communityID=? or communityID='20000')  and notificationID=?";
					cursor = sqLiteDatabase.rawQuery(sql,
							new String[] { DJCacheUtil.readPersonID(), communityID, nNotificationId });
				} else if (StringUtil.isNotBlank(subtype)) {
					String sql = "update "
							+ mTableName
							+ " set isread=1 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and subSourceType=?";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type,
							subtype });
				} else if ("".equals(subtype)) {
					String sql = "update "
							+ mTableName
							+ " set isread=1 where uid=?  and (communityID=? or communityID='20000') and sourceType=? and subSourceType is null";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type });
				} else {
					String sql = "update "
							+ mTableName
							+ " set isread=1 where uid=?  and (communityID=? or communityID='20000') and sourceType=?";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), communityID, type });
				}
			}

			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			cursor.close();
		}
		return 0;
	}

	/**
	 * 按照notificationID删除消息
	 * 
	 * @param userID
	 * @param cID
	 * @param ID
	 * @return
	 */
	public boolean deleteOneNotificationBySourceType(String userID, String cID, String ID) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String sql = "delete from " + mTableName
					+ " where uid=? and (communityID =? or communityID =?) and notificationID=?";
			sqLiteDatabase.execSQL(sql, new Object[] { userID, cID, "20000", ID });
			return true;
		}
		return false;
	}

	/**
	 * 查询指定圈子某类型系统消息未读数
	 * 
	 * @param cID
	 * @param type
	 * @param subtype
	 *            值为（"")时查询type类式中subtype项为null的值的未读数，值为null时不按子类型筛选
	 * @return
	 */
	public Integer findUnReadCountBySourceType(String cID, String type, String subtype) {
		// 查询未读如果userID 或cID 为null 则直接返回0；
		if (StringUtil.isEmpty(cID) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String sql = null;
			Cursor cursor = null;
			// Both type and subtype are optional here. An empty type drops the sourceType
			// condition, and subtype follows the usual three modes.
			if (StringUtil.isNotBlank(subtype)) {
				if (StringUtil.isNotEmpty(type)) {
					sql = "select count(*) from "
							+ mTableName
							+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null) and sourceType=? and subSourceType=?";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), cID, type, subtype });
				} else {
					sql = "select count(*) from "
							+ mTableName
							+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null) and subSourceType=?";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), cID, subtype });
				}
			} else if ("".equals(subtype)) {
				if (StringUtil.isNotEmpty(type)) {
					sql = "select count(*) from "
							+ mTableName
							+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null) and sourceType=? and subSourceType is null";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), cID, type });
				} else {
					sql = "select count(*) from "
							+ mTableName
							+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null) and subSourceType is null";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), cID });
				}
			} else {
				if (StringUtil.isNotEmpty(type)) {
					sql = "select count(*) from "
							+ mTableName
							+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null) and sourceType=?";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), cID, type });
				} else {
					sql = "select count(*) from "
							+ mTableName
							+ " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null) ";
					cursor = sqLiteDatabase.rawQuery(sql, new String[] { DJCacheUtil.readPersonID(), cID });
				}
			}
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			cursor.close();
		}
		return 0;
	}

	/**
	 * 删除某类型的系统消息
	 * 
	 * @param userID
	 * @param cID
	 * @param type
	 * @param subtype
	 *            值为（"")时删除type类式中subtype项为null的值,为null时删除type类型的全部项
	 * @return
	 */
	public boolean deleteAllNotificationBySourceType(String userID, String cID, String type, String subType) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// A null or whitespace subtype removes every row of the type, "" removes only rows
			// with a null subSourceType, and anything else removes that exact subtype. In each
			// case the rows come from the given community or "20000".
			if (StringUtil.isNotBlank(subType)) {
				String sql = "delete from " + mTableName
						+ " where uid=? and sourceType=? and subSourceType=? and (communityID=? or communityID=?)";
				sqLiteDatabase.execSQL(sql, new Object[] { userID, type, subType, cID, "20000" });
			} else if ("".equals(subType)) {
				String sql = "delete from " + mTableName
						+ " where uid=? and sourceType=? and (communityID=? or communityID=?) and subSourceType is null";
				sqLiteDatabase.execSQL(sql, new Object[] { userID, type, cID, "20000" });
			} else {
				String sql = "delete from " + mTableName + " where uid=? and sourceType=? and (communityID=? or communityID=?)";
				sqLiteDatabase.execSQL(sql, new Object[] { userID, type, cID, "20000" });
			}
			return true;
		}
		return false;
	}

}
