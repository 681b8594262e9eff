/*
 * Checks the unread counts on two bottom-bar tabs that are added as server menu rows: a custom
 * main page and a list component tied to topic tp1. A feed in tp1 is posted as another user before
 * the login, so it is still unread when the tabs first fetch their counts. The test waits until
 * both tab dots are visible, then expects 2 on the dot at index 4 and 1 at index 5, the list
 * counting only the tp1 feed. The added rows are removed in finally so that later tests on the
 * same server see the usual menus.
 */
package com.cydetia;

import static com.cydetia.AppHost.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.cydetia.view.main.ui.UnreadDotsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import esnserver.EsnServer;
import esnserver.Rows;

/** Jobs that reach the server keys the other areas' tests do not: the bottom tabs' counts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class})
public class ServerKeysJobsTest {

	@Test
	public void customPageAndListTabsCountTheirUnreadFeeds() throws Exception {
		EsnServer server = AppHost.start();
		Rows.reset(server);
		// the company puts a custom main page and a list component of topic tp1 on the bottom bar, with counts
		Rows.add(server, "menus", com.google.gson.JsonParser.parseString("{\"mID\":\"m60\",\"cID\":\"c1\",\"place\":\"bottom\","
				+ "\"mName\":\"Home\",\"code\":\"sm.menu.customMainPage\",\"type\":\"1\",\"seq\":5,\"status\":1,\"appBottomMenu\":\"true\"}").getAsJsonObject());
		Rows.add(server, "menus", com.google.gson.JsonParser.parseString("{\"mID\":\"m61\",\"cID\":\"c1\",\"place\":\"bottom\","
				+ "\"mName\":\"Rules\",\"code\":\"sm.menu.listcomponent\",\"type\":\"1\",\"seq\":6,\"status\":1,\"appBottomMenu\":\"true\","
				+ "\"topicPreset\":{\"tID\":\"tp1\"}}").getAsJsonObject());
		try {
			Rows.as(server, "bob", "/mobile/feed/create", "feedUpload", "{\"mFeed\":{\"content\":\"New rule\"},\"topicPresetID\":\"tp1\"}");
			Activity main = AppHost.next(AppHost.loginAs("alice", "alice123"));
			// unread for alice: bob's new feed (tp1) and the seed's f2 (tp2, group g1); the list shows tp1 only
			until(() -> UnreadDotsTest.dot(main, 5).getVisibility() == View.VISIBLE && UnreadDotsTest.dot(main, 4).getVisibility() == View.VISIBLE);
			assertEquals("2", UnreadDotsTest.dot(main, 4).getText().toString());
			assertEquals("1", UnreadDotsTest.dot(main, 5).getText().toString());
		} finally {
			// The pattern matches exactly m60 and m61, the two rows added above.
			server.table("menus").removeIf(m -> m.get("mID").getAsString().matches("m6[01]"));
		}
	}
}
