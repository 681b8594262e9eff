/*
 * Tests the push flow against an in-process server. It covers registering the device under the
 * logged-in person, turning a pushed message into a system notification, routing a tapped push
 * through the splash screen to the feed, and the background service that fetches unread items.
 * Pushes are delivered by broadcasting the JPush receiver's event intent with a message extra and
 * then settling the app. Each test starts from a reset server, an emptied notification table and
 * one like on feed f1 by another user, so at least one unread item always exists. The until waits
 * let the asynchronous fetches finish before anything is asserted.
 */
package com.cydetia.view.other.component.push;

import static com.cydetia.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.NotificationDao;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import esnserver.EsnServer;
import esnserver.Rows;

/** Push: device registration, a pushed message, a tapped push, the background unread fetch. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Extras of every push here: sID f1, cID c1, sType 1, nID n1, with the person ID filled in by
	 * String.format; only p1 is the logged-in person, so p2 marks a push meant for someone else.
	 */
	private static final String EXTRAS = "{\"sID\":\"f1\",\"cID\":\"c1\",\"sType\":\"1\",\"nID\":\"n1\",\"pID\":\"%s\"}";

	private EsnServer server;
	private Application app;

	/** The intent the push service sends the app's receiver (cn.jpush RECEIVE_MESSAGE). */
	private void push(int event, Serializable message) {
		// The event code picks the intent the receiver gets, and the message rides as its
		// EXTRA_MESSAGE extra, as it would coming from the push service.
		Intent i = cn.jpush.android.service.JPushMessageReceiver.event(app, event);
		app.sendBroadcast(i.putExtra(cn.jpush.android.service.JPushMessageReceiver.EXTRA_MESSAGE, message));
		AppHost.settle();
	}

	private CustomMessage message(String pID) {
		CustomMessage m = new CustomMessage();
		m.title = "Like";
		m.message = "carol liked your feed";
		// Only the person ID varies, e.g. message("p2") gives extras whose pID is p2.
		m.extra = String.format(EXTRAS, pID);
		return m;
	}

	private List<String> broadcasts() {
		List<String> out = new ArrayList<>();
		// Collects every broadcast action since the last clear, in order and with duplicates;
		// callers only test membership.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			out.add(i.getAction());
		}
		return out;
	}

	/** What MainActivity starts on each resume: the background unread fetch; waits for its broadcast. */
	private void unreadService() throws Exception {
		// Broadcasts are cleared first, so the wait below ends only on a notification broadcast
		// from this run of the service, not an earlier one.
		shadowOf(app).clearBroadcastIntents();
		// The service is created and started once with flags 0 and start ID 1.
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		until(() -> broadcasts().contains("notification"));
	}

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		// Resetting returns the server's tables to their base rows, so counts such as devices and
		// unread items start the same in every test.
		Rows.reset(server);
		app = RuntimeEnvironment.getApplication();
		new NotificationDao(app).deleteAllNotification("p1", "c1"); // the database helper outlives a test
		// This like is the one unread item every test starts with: the background test counts
		// exactly 1, and the push test 2 once a comment is added.
		Rows.as(server, "carol", "/mobile/feed/praise/add", "feedID", "f1");
	}

	@Test
	public void deviceRegisteredWithItsAliasAndRemovedOnLogout() {
		Activity login = AppHost.loginAs("alice", "alice123"); // the login tap starts the push service
		MPushMessageUtil.getAlias(app); // as MainActivity does once its tabs are up
		// Registration runs in the background, so the test waits for the device row before reading
		// it.
		until(() -> Rows.of(server, "devices").size() > 0);
		List<JsonObject> devices = Rows.of(server, "devices");
		assertEquals(1, devices.size());
		// The stored token must equal the registration ID JPushInterface reports for this app,
		// tying the row to this device.
		assertEquals(JPushInterface.getRegistrationID(app), devices.get(0).get("deviceToken").getAsString());
		assertEquals("p1", devices.get(0).get("personID").getAsString());
		assertEquals(MPushConstant.PUSH_SUPPLIER_JIGUANG, devices.get(0).get("pushType").getAsString());
		// Logging out with the last argument true must remove the device row; the wait ends only
		// when the table is empty.
		NormalUtils.doLogout(login, (GlobalApplication) app, true);
		until(() -> Rows.of(server, "devices").isEmpty());
		assertEquals(0, Rows.of(server, "devices").size());
	}

	@Test
	public void pushShownWithTheSettingsFetchedStoredAndBroadcast() throws Exception {
		AppHost.loginAs("alice", "alice123");
		// The unread fetch runs once first, so the like is already stored when the push arrives,
		// and the later count includes both.
		unreadService();
		Rows.as(server, "carol", "/mobile/comment/create", "commentUpload", "{\"mComment\":{\"objID\":\"f1\",\"message\":\"nice\"}}");
		// With vibrate mode 0 stored under the person's key, the notification built next is
		// expected to carry only the default sound.
		CacheAppData.keepInt(app, "p1_VibrateMode", 0);
		shadowOf(app).clearBroadcastIntents();
		push(cn.jpush.android.service.JPushMessageReceiver.EVENT_MESSAGE, message("p1"));
		until(() -> broadcasts().contains("notification")); // the receiver's fetch is stored
		// The first posted notification is taken; its content intent must open SplashActivity with
		// the feed ID and appfrom 1.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("f1", open.getStringExtra("notifyfeedid"));
		assertEquals(1, open.getIntExtra("appfrom", 0));
		// carol's comment fetched from the server and kept as unread beside the like
		assertEquals(2, (int) new NotificationDao(app).findUnReadCount("c1"));
		// All three broadcasts must follow the push: notificationPoint, notification and the
		// launcher badge update; the failure message prints the whole list.
		List<String> sent = broadcasts();
		assertTrue(sent.toString(), sent.contains("notificationPoint") && sent.contains("notification")
				&& sent.contains("android.intent.action.BADGE_COUNT_UPDATE"));
	}

	@Test
	public void pushForAnotherPersonIsDropped() {
		AppHost.loginAs("alice", "alice123");
		push(cn.jpush.android.service.JPushMessageReceiver.EVENT_MESSAGE, message("p2"));
		// Extras naming p2 while p1 is logged in must post no notification at all.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void tappedPushOpensTheFeedThroughSplash() throws Exception {
		AppHost.loginAs("alice", "alice123");
		unreadService();
		// the vendor channel: OpenClickActivity with the JPush payload
		Intent click = new Intent(app, OpenClickActivity.class).putExtra("JMessageExtra", "{\"n_extras\":" + String.format(EXTRAS, "p1") + "}");
		Activity a = Robolectric.buildActivity(OpenClickActivity.class, click).setup().get();
		Intent splash = shadowOf(a).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals("1", splash.getStringExtra("notifytype"));
		assertEquals("n1", splash.getStringExtra("notificationID"));
		// The click screen must finish itself after handing off to the splash screen.
		assertTrue(a.isFinishing());
		// the receiver's open path
		NotificationMessage m = new NotificationMessage();
		m.notificationExtras = String.format(EXTRAS, "p1");
		push(cn.jpush.android.service.JPushMessageReceiver.EVENT_NOTIFICATION_OPENED, m);
		// The opened push starts the splash screen from the application context, so it is read
		// from the application's started list.
		splash = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals("f1", splash.getStringExtra("notifyfeedid"));
		assertEquals(1, splash.getIntExtra("appfrom", 0));
		// Every screen started so far is drained, so the null check below sees only what the p2
		// push would start.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop the screens started before
		}
		m.notificationExtras = String.format(EXTRAS, "p2");
		push(cn.jpush.android.service.JPushMessageReceiver.EVENT_NOTIFICATION_OPENED, m);
		assertNull(shadowOf(app).getNextStartedActivity());
		// the last hop: SplashActivity hands the extras on to MainActivity, which opens the liked feed
		CacheAppData.keepBoolean(app, "agree_privacy", true); // agreed on the first start
		// The splash screen is built from the intent the receiver started, so it carries the feed
		// extras.
		Activity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Follows the chain of started screens, waiting at each one for the next to be started,
		// until a DetailActivity is reached.
		while (!(next instanceof DetailActivity)) {
			// The lambda needs an effectively final variable, and next changes on every pass, so
			// each pass copies it into from.
			Activity from = next;
			until(() -> shadowOf(from).peekNextStartedActivity() != null);
			next = AppHost.next(from);
		}
		assertEquals("f1", next.getIntent().getStringExtra("feedID"));
	}

	@Test
	public void backgroundServiceStoresTheUnreadAndBroadcasts() throws Exception {
		AppHost.loginAs("alice", "alice123");
		unreadService();
		// Only the like added in setUp is unread, so the count is 1.
		assertEquals(1, (int) new NotificationDao(app).findUnReadCount("c1"));
		assertTrue(broadcasts().contains("notification"));
	}
}
