/*
 * Checks the unread counts NotificationDao reads from rows it stored for person p1, and how
 * marking rows read changes them. The test deletes both communities' rows and inserts five. It
 * then narrows c1's count by storing, in CacheAppData, a last fetch whose source type list holds
 * only SYSTEM and whose community is c1.
 */
package com.cydetia.view.other.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Unread counting in cydetia_notification per community and source type (badge, tab dots, the JS bridge). */
@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {

	/**
	 * Builds one unread row with an empty JSON body; callers pass either null or an empty subtype,
	 * and the counts below treat both as no subtype.
	 */
	private static NotificationBean row(String id, String cID, String type, String subtype) {
		NotificationBean b = new NotificationBean();
		b.notificationID = id;
		b.communityID = cID;
		b.sourceType = type;
		b.subSourceType = subtype;
		b.notificationType = 9;
		b.notificationJson = "{}";
		return b;
	}

	@Test
	public void unreadCountedPerCommunityAndSourceType() {
		Context app = RuntimeEnvironment.getApplication();
		DJCacheUtil.keepPersonID(app, "p1");
		NotificationDao dao = new NotificationDao(app);
		dao.deleteAllNotification("p1", "c1"); // the database helper outlives a test
		dao.deleteAllNotification("p1", "c2");
		dao.insertToNotification("p1", Arrays.asList(row("a", "c1", "SYSTEM", null), row("b", "c1", "SYSTEM", "x"),
				row("c", "c1", "APP", ""), row("d", "20000", "SYSTEM", null), row("e", "c2", "APP", null)));
		// before any fetch (a first push): every unread row of the community and the global one
		assertEquals(4, (int) dao.findUnReadCount("c1"));
		// the last fetch of c1 named the source types it serves: only those count for c1
		CacheAppData.keep(app, "MyMNotificationAll", "{\"notificationSourceTypeList\":[\"SYSTEM\"]}");
		CacheAppData.keep(app, "MyMNotificationAll_cID", "c1");
		// Row c, of type APP, drops out, so a, b and d remain. c2 is not the cached community, so
		// its count of e and d keeps every type.
		assertEquals(3, (int) dao.findUnReadCount("c1"));
		assertEquals(2, (int) dao.findUnReadCount("c2"));
		// by type: "" = rows without a subtype, null = any subtype
		assertEquals(2, (int) dao.findUnReadCountBySourceType("c1", "SYSTEM", ""));
		assertEquals(3, (int) dao.findUnReadCountBySourceType("c1", "SYSTEM", null));
		// An empty source type matches every type: only b has subtype x, while a, c and d have
		// none, giving 1 and 3.
		assertEquals(1, (int) dao.findUnReadCountBySourceType("c1", "", "x"));
		assertEquals(3, (int) dao.findUnReadCountBySourceType("c1", "", ""));
		// Marks b read by its type and subtype and d by its ID, leaving a as c1's only counted
		// unread row.
		dao.setReadBySourceType("c1", "SYSTEM", "x", null);
		dao.setReadBySourceType("c1", null, null, "d");
		assertEquals(1, (int) dao.findUnReadCount("c1"));
	}
}
