/*
 * Stores recent contact selections on the device. Each insert writes the chosen people as one JSON
 * row stamped with the current time. It first removes any earlier row holding the same set of
 * people and any rows beyond the retention limit. Rows are scoped to the signed-in user and
 * current community from DJCacheUtil, and reads parse each row back into a list, newest first.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近联系人的本地存储：每次选择的一组人员存为一行（人员json），同一组人员只保留最近一次，最多保留MAX_COUNT组
 */
public class RecentContactDBProviderImpl extends BaseDBProvider implements RecentContactProvider {

	private final static String table = "cydetia_recent_contact";

	/**
	 * The insert keeps only the first four other groups it counts and then adds the new one, so at
	 * most five rows remain after an insert.
	 */
	private final static int MAX_COUNT = 5;

	private final static String orderBy = "CAST(time AS INTEGER) DESC";

	public RecentContactDBProviderImpl(Context context) {
		super(context);
	}

	/**
	 * Returns all rows of the current user and community, newest first by numeric time.
	 */
	private List<Map<String, Object>> rows() {
		return super.query(table, "uid = ? and communityID = ?",
				new String[] { DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID() }, orderBy);
	}

	@Override
	public List<List<MContactPerson>> queryContactList() throws AppException {
		List<List<MContactPerson>> result = new ArrayList<List<MContactPerson>>();
		List<Map<String, Object>> rows = rows();
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				List<MContactPerson> persons = JSONUtil.parseJSON((String) row.get("persons"),
						new TypeToken<List<MContactPerson>>() {
						}.getType());
				// Skips rows that fail to parse or hold no people, so the result can have fewer
				// entries than there are rows. An empty store gives an empty list, not null.
				if (persons != null && persons.size() > 0) {
					result.add(persons);
				}
			}
		}
		return result;
	}

	/**
	 * 人员ID组成的key，用于判断是否为同一组人员
	 */
	private static String personKey(List<MContactPerson> persons) {
		// Builds a key that ignores order. The IDs are sorted before joining, so picking person 2
		// then 1 gives "[1, 2]", the same key as picking 1 then 2.
		List<String> ids = new ArrayList<String>();
		for (MContactPerson person : persons) {
			ids.add(person.getpID());
		}
		java.util.Collections.sort(ids);
		return ids.toString();
	}

	@Override
	synchronized public void insertRecentContact(List<MContactPerson> persons) throws AppException {
		// Stores nothing for a null or empty selection.
		if (persons == null || persons.size() == 0) {
			return;
		}
		String key = personKey(persons);
		super.beginTransaction();
		try {
			// Reading, pruning and inserting share one transaction, and the method is
			// synchronized. Two inserts on the same instance therefore cannot both keep the same
			// group.
			List<Map<String, Object>> rows = rows();
			int kept = 0;
			if (rows != null) {
				for (Map<String, Object> row : rows) {
					List<MContactPerson> old = JSONUtil.parseJSON((String) row.get("persons"),
							new TypeToken<List<MContactPerson>>() {
							}.getType());
					// 相同的一组人员或超出保留数的旧记录删除
					if (old == null || key.equals(personKey(old)) || ++kept >= MAX_COUNT) {
						// For example, with six older distinct rows, kept reaches 5 at the fifth
						// row, so the fifth and sixth are deleted and four remain before the new
						// row is added. Matching and unreadable rows are deleted without counting
						// toward kept.
						super.delete(table, "_id = ?", new String[] { String.valueOf(row.get("_id")) });
					}
				}
			}
			Map<String, String> values = new HashMap<String, String>();
			// Every insert gets a freshly generated _id. The persons JSON stored here is what
			// queryContactList parses back.
			values.put("_id", UUIDUtil.LongUUID());
			values.put("uid", DJCacheUtil.readPersonID());
			values.put("communityID", DJCacheUtil.readCommunityID());
			values.put("persons", JSONUtil.toJSON(persons));
			values.put("time", System.currentTimeMillis() + "");
			super.insert(table, values);
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
	}
}
