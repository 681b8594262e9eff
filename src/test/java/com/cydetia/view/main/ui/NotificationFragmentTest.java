package com.cydetia.view.main.ui;

import static com.cydetia.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydetia.AppHost;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import esnserver.EsnServer;
import esnserver.Rows;

/** The notification centre (NotificationFragment) against the server replacement, as alice. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

	private EsnServer server;

	/** The centre as MainActivity opens it for a push: CommonActivity with the workQ code. */
	static Activity openCentre() {
		Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.drarenor.img.cloud.alibaba", CommonActivity.class.getName());
		PresetMenu menu = new PresetMenu();
		menu.setCode("header.bottomMenu.workQ");
		i.putExtra("code", "header.bottomMenu.workQ").putExtra("presetMenu", menu);
		Activity a = Robolectric.buildActivity(CommonActivity.class, i).setup().get();
		until(() -> rows(a) > 0); // every test's centre has rows
		return a;
	}

	static int rows(Activity a) {
		ListView lv = a.findViewById(R.id.notification_lv);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The list shows n rows (once its request has come back). */
	static void shows(Activity a, int n) {
		until(() -> rows(a) == n);
		assertEquals(n, rows(a));
	}

	static View row(Activity a, int pos) {
		ListView lv = a.findViewById(R.id.notification_lv);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(pos, null, lv);
	}

	static void tab(Activity a, int category) {
		((ViewGroup) a.findViewById(R.id.notification_top)).getChildAt(category).performClick();
		AppHost.settle();
	}

	static JsonObject invite(EsnServer s) {
		return Rows.of(s, "invites").get(0);
	}

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		Rows.reset(server);
		new NotificationDao(org.robolectric.RuntimeEnvironment.getApplication()).deleteAllNotification("p1", "c1"); // the database helper outlives a test
		Rows.as(server, "carol", "/mobile/feed/praise/add", "feedID", "f1");
		Rows.as(server, "carol", "/mobile/comment/create", "commentUpload", "{\"mComment\":{\"objID\":\"f1\",\"message\":\"nice\"}}");
		Rows.as(server, "carol", "/mobile/person/friend/add", "toPersonID", "p1", "applayContent", "hello");
	}

	@Test
	public void fiveTabsShowTheServersNotificationsAndHistory() {
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		assertSame(a.findViewById(R.id.top_bar), a.findViewById(R.id.topbar_title).getParent()); // its title on the bar's colour
		// all: the like and the comment notices and the friend request, kept in cydetia_notification
		shows(a, 3);
		assertEquals(3, new NotificationDao(a).findAllNotificationBySourceType("p1", "c1", "SYSTEM", null).size());
		tab(a, 1);
		shows(a, 0);
		tab(a, 2); // the seed's comment on f1 and carol's
		shows(a, 2);
		tab(a, 3);
		shows(a, 1);
		tab(a, 4);
		shows(a, 1);
		// listed once, the like is no longer new: the system tab offers history, which brings it back
		tab(a, 0);
		tab(a, 4);
		until(() -> a.findViewById(R.id.bt_see_history).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.notification_lv).getVisibility());
		a.findViewById(R.id.bt_see_history).performClick();
		until(() -> a.findViewById(R.id.notification_lv).getVisibility() == View.VISIBLE);
		shows(a, 1);
	}

	@Test
	public void aCommentsMentionReachesOnlyThoseWhoCanSeeTheFeed() throws Exception {
		com.google.gson.JsonArray design = Rows.of(server, "groups").get(1).getAsJsonArray("members"); // g2: carol's, not alice's
		design.add("p2");
		try {
			Rows.as(server, "bob", "/mobile/feed/create", "feedUpload", "{\"mFeed\":{\"content\":\"Logo drafts\"},\"groups\":{\"g2\":\"Design\"}}");
			java.util.List<JsonObject> feeds = Rows.of(server, "feeds");
			String feed = feeds.get(feeds.size() - 1).get("feedID").getAsString();
			Rows.as(server, "bob", "/mobile/comment/create", "commentUpload", "{\"mComment\":{\"objID\":\"" + feed
					+ "\",\"message\":\"@Alice Wang @Carol Zhao look\"},\"atPersons\":{\"p1\":\"Alice Wang\",\"p3\":\"Carol Zhao\"}}");
		} finally {
			design.remove(new com.google.gson.JsonPrimitive("p2"));
		}
		int told = 0;
		for (JsonObject n : Rows.of(server, "notices")) {
			told += "p3".equals(n.get("personID").getAsString()) && n.get("subNotificationType").getAsInt() == 1 ? 1 : 0;
		}
		assertEquals(1, told); // carol, in the group
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		shows(a, 3); // alice: only the like, the comment and the friend request of before
		tab(a, 1);
		shows(a, 0);
	}

	@Test
	public void clearUnreadEmptiesTheAllTab() {
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		shows(a, 3); // the centre's one load has come back (its rows are stored and shown) before the user clears it
		a.findViewById(R.id.button_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.cydetia.mobile.framework.R.id.button_pos).performClick();
		AppHost.settle();
		shows(a, 0);
		assertEquals(0, new NotificationDao(a).findAllNotificationBySourceType("p1", "c1", "SYSTEM", null).size());
	}

	@Test
	public void friendRequestAgreedFromItsRow() {
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		tab(a, 3);
		shows(a, 1);
		row(a, 0).findViewById(R.id.button_agree).performClick();
		until(() -> invite(server).has("dealResult"));
		assertEquals("1", invite(server).get("dealResult").getAsString());
		assertTrue(as0(server, "p1").get("friends").toString().contains("p3"));
	}

	@Test
	public void friendRequestBlockedFromItsRow() {
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		tab(a, 3);
		shows(a, 1);
		row(a, 0).findViewById(R.id.button_stop).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.cydetia.mobile.framework.R.id.button_pos).performClick();
		until(() -> String.valueOf(as0(server, "p1").get("blacklist")).contains("p3"));
		assertTrue(String.valueOf(as0(server, "p1").get("blacklist")).contains("p3"));
	}

	@Test
	public void groupJoinApplicationApprovedFromItsRow() throws Exception {
		Rows.as(server, "dan", "/mobile/group/join", "groupID", "g2");
		AppHost.loginAs("carol", "carol123");
		Activity a = openCentre();
		tab(a, 3);
		shows(a, 1);
		row(a, 0).findViewById(R.id.button_agree).performClick();
		BooleanSupplier joined = () -> Rows.of(server, "groups").stream()
				.anyMatch(g -> "g2".equals(g.get("gID").getAsString()) && g.get("members").toString().contains("p4"));
		until(joined);
		assertTrue(joined.getAsBoolean());
	}

	@Test
	public void aFeedRowOpensTheFeed() {
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		tab(a, 4);
		shows(a, 1);
		row(a, 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("f1", next.getStringExtra("feedID"));
	}

	@Test
	public void aReceiptRowOpensItsServiceFlowWhileTheFlowIsThere() throws Exception {
		// the service-flow system's receipt notice to alice (type 1, sub 28) and its process sf1
		JsonObject flow = com.google.gson.JsonParser.parseString("{\"flowID\":\"sf1\",\"cID\":\"c1\"}").getAsJsonObject();
		Rows.add(server, "serviceFlows", flow);
		Rows.add(server, "notices", com.google.gson.JsonParser.parseString("{\"notificationID\":\"n-sf1\",\"personID\":\"p1\","
				+ "\"notificationType\":1,\"subNotificationType\":28,\"isRead\":0,\"notificationTime\":\"2024-02-01 08:00:00.000\","
				+ "\"communityID\":\"c1\",\"sourceType\":\"SYSTEM\",\"notificationContent\":"
				+ "\"{\\\"content\\\":\\\"Leave approved\\\",\\\"userServiceFlowProcessID\\\":\\\"sf1\\\"}\"}").getAsJsonObject());
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		shows(a, 4);
		View receipt = null;
		for (int i = 0; i < rows(a) && receipt == null; i++) {
			View v = row(a, i);
			android.widget.TextView summary = v.findViewById(R.id.booking_summary);
			receipt = summary != null && "Leave approved".contentEquals(summary.getText()) ? v : null;
		}
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the main page the login opened
		}
		receipt.performClick();
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("web_url").contains(server.url() + "/web/service/receipts/show/sf1?"));
		// withdrawn, the process is gone: a toast instead of the page
		flow.addProperty("withdrawn", 1);
		receipt.performClick();
		until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.notif_util_list_awayed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aPushedLinkGetsTheAccessTokenOnlyOnTheAppsOwnWebHost() throws Exception {
		// two pushed notices to alice (type 1, sub 70): a page on another host and one on the server's
		String[][] links = { { "Survey", "http://elsewhere.example/page" }, { "Team page", server.url() + "/web/team" } };
		for (String[] l : links) {
			Rows.add(server, "notices", com.google.gson.JsonParser.parseString("{\"notificationID\":\"n-" + l[0] + "\",\"personID\":\"p1\","
					+ "\"notificationType\":1,\"subNotificationType\":70,\"isRead\":0,\"notificationTime\":\"2024-02-01 08:00:00.000\","
					+ "\"communityID\":\"c1\",\"sourceType\":\"SYSTEM\",\"notificationContent\":"
					+ "\"{\\\"content\\\":\\\"" + l[0] + "\\\",\\\"url\\\":\\\"" + l[1] + "\\\"}\"}").getAsJsonObject());
		}
		AppHost.loginAs("alice", "alice123");
		Activity a = openCentre();
		shows(a, 5);
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the main page the login opened
		}
		for (String[] l : links) { // each row touched where it shows in the all tab
			com.cydetia.view.feed.ui.NewActivityTest.touchRow(a.findViewById(R.id.notification_lv), l[0]);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
			String url = next.getStringExtra("web_url");
			assertTrue(url, url.startsWith(l[1] + "?version="));
			assertEquals(url, l[1].startsWith(server.url()), url.contains("access_token="));
		}
	}

	private static JsonObject as0(EsnServer s, String pID) {
		for (JsonObject p : Rows.of(s, "persons")) {
			if (pID.equals(p.get("pID").getAsString())) {
				return p;
			}
		}
		return null;
	}
}
