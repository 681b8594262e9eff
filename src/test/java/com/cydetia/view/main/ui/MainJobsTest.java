/*
 * Robolectric tests of the main screen reached through a real login. Each test starts the test
 * server with AppHost.start and signs in on the launched login screen with the LoginJobsTest
 * helpers. The login is then followed to MainActivity. The tests cover page and action tabs, the
 * update prompt, menu-driven pages, server-side prompts after login, the avatar cache, the menu
 * key, push intents, the level-up card, token refresh, forced logout and the experience state.
 * Results are read from started intents, the latest dialog or popup, server tables and cache
 * values; tests that alter the menus table restore it in a finally block.
 */
package com.cydetia.view.main.ui;

import static com.cydetia.view.login.ui.LoginJobsTest.follow;
import static com.cydetia.view.login.ui.LoginJobsTest.launch;
import static com.cydetia.view.login.ui.LoginJobsTest.tap;
import static com.cydetia.view.login.ui.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.view.FragmentTabHost;
import com.cydetia.view.setting.ui.SettingActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import esnserver.EsnServer;
import esnserver.Rows;

/** The main screen's jobs after a login from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Server of the running test, assigned from AppHost.start at the top of each test.
	 */
	private EsnServer server;

	/**
	 * Launches the login screen, types the user and password, taps login and follows the started
	 * activities to MainActivity. The cast relies on follow returning that activity.
	 */
	private MainActivity main(String user, String password) throws Exception {
		LoginActivity login = launch();
		type(login, R.id.user_name, user);
		type(login, R.id.user_password, password);
		tap(login, R.id.login);
		return (MainActivity) follow(login, MainActivity.class);
	}

	/**
	 * First row of the table whose key field, read as text, equals value; null when none matches.
	 * Every row of the table is expected to carry the key field.
	 */
	private static JsonObject row(EsnServer s, String table, String key, String value) {
		for (JsonObject r : Rows.of(s, table)) {
			if (value.equals(r.get(key).getAsString())) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Drains the activity's queue of started intents until one targets the given class. Intents
	 * for other classes are consumed on the way, so a second call continues after the first match.
	 * Returns null once the queue is empty.
	 */
	private static Intent started(Activity a, Class<?> type) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	/** The message of the app's confirm dialog, answered with its submit button. */
	private static String answer() {
		// Reads the latest dialog's message before pressing its positive button, then settles so
		// whatever the answer starts has run before the caller checks.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String msg = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		dialog.findViewById(R.id.button_pos).performClick();
		AppHost.settle();
		return msg;
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar as on a phone
	public void bottomTabsOpenTheirFragmentsAndReTapRefreshes() throws Exception {
		server = AppHost.start();
		MainActivity main = main("alice", "alice123");
		MyFragmentTabHost tabs = main.findViewById(R.id.tabhost);
		// Menu codes of the four seeded page tabs, in tab-bar order. The loop pairs codes[i] with
		// tab i, and the size check ties the tab count to this list.
		String[] codes = { "header.bottomMenu.workQ", "header.bottomMenu.presonCenter", "header.bottomMenu.topicPreset", "header.bottomMenu.atMe" };
		assertEquals(codes.length, tabs.getTabInfos().size());
		java.util.Set<String> glyphs = new java.util.HashSet<>();
		for (int i = 0; i < codes.length; i++) {
			// Collects each tab's icon text into a set; two tabs with the same glyph would shrink
			// the set and fail the check after the loop.
			glyphs.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon)).getText().toString());
			FragmentTabHost.TabInfo tab = tabs.getTabInfos().get(i);
			tabs.setCurrentTabByCode(codes[i]);
			AppHost.settle();
			// Selecting by code must make tab i current and leave, under the tab's tag, a fragment
			// of the class that TabModel derives from the tab's preset menu.
			assertEquals(tab.getTag(), tabs.getCurrentTabTag());
			assertEquals(new com.cydetia.view.main.model.TabModel(tab.getPresetMenu()).getTabClazz(),
					main.getSupportFragmentManager().findFragmentByTag(tab.getTag()).getClass());
		}
		assertEquals(glyphs.toString(), codes.length, glyphs.size()); // each tab draws its own glyph
		// a tap on the current tab (the "me" page) refreshes it
		DJCacheUtil.keep("personName", "Alice W.");
		assertTrue(!AppHost.text(main).contains("Alice W."));
		View indicator = new View(main);
		indicator.setTag(tabs.getCurrentTabTag()); // the tab's indicator carries its tag
		// An ACTION_DOWN on the indicator of the tab that is already current goes through the tab
		// host's onTouch. There it must re-render the page instead of switching tabs.
		tabs.onTouch(indicator, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(AppHost.text(main).contains("Alice W."));
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar as on a phone
	public void afterAnUpdateThePromptShowsAboveTheMeTab() throws Exception {
		server = AppHost.start();
		com.cydetia.mobile.android.base.cache.CacheAppData.keepBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "update_main_show", true); // as the splash leaves it after an update
		MainActivity main = main("alice", "alice123");
		View me = ((MyFragmentTabHost) main.findViewById(R.id.tabhost)).getTabByCode("header.bottomMenu.atMe");
		// The prompt is the application's latest popup window.
		android.widget.PopupWindow prompt = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertEquals(main.getString(R.string.prompt_first_main), AppHost.text(prompt.getContentView()).trim());
		View shown = prompt.getContentView().getRootView();
		int[] at = new int[2];
		me.getLocationOnScreen(at);
		// The popup's window y plus its height must not pass the top of the me tab. With the tab's
		// top at 1800 and a popup 200 high, y must be at most 1600.
		assertTrue(((android.view.WindowManager.LayoutParams) shown.getLayoutParams()).y + shown.getHeight() <= at[1]);
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar as on a phone
	public void actionTabsDialOrOpenSignIn() throws Exception {
		server = AppHost.start();
		// Adds two bottom menus for community c1 to the server: m5 with code phone and a phone
		// number as content, and m6 with the sign-in code.
		List<JsonObject> added = Arrays.asList(
				JsonParser.parseString("{mID:'m5',cID:'c1',place:'bottom',mName:'Front desk',code:'phone',content:'010-1234',type:'1',accessControlType:4,seq:5,status:1}").getAsJsonObject(),
				JsonParser.parseString("{mID:'m6',cID:'c1',place:'bottom',mName:'Sign in',code:'sm.menu.signon',type:'1',accessControlType:4,seq:6,status:1}").getAsJsonObject());
		server.table("menus").addAll(added);
		try {
			MainActivity main = main("carol", "carol123"); // a first start for her: the tabs come from the server, not a kept copy
			MyFragmentTabHost tabs = main.findViewById(R.id.tabhost);
			String current = tabs.getCurrentTabTag();
			// Drops intents started during login, so the dial intent is the next one read.
			shadowOf(main).clearNextStartedActivities();
			// Touching the phone tab shows a confirm dialog with the number. Confirming starts
			// ACTION_DIAL on a tel: URI built from the menu's content, and the current tab stays.
			AppHost.touch(tabs.getTabWidget().findViewWithTag("m5"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("010-1234", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
			AppHost.touch(dialog.findViewById(R.id.button_pos));
			Intent dial = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:010-1234", dial.getDataString());
			assertEquals(current, tabs.getCurrentTabTag()); // an action tab does not stay selected

			AppHost.touch(tabs.getTabWidget().findViewWithTag("m6"));
			// The sign-in tab starts SigninActivity with its PresetMenu as an extra, again without
			// changing the current tab.
			assertEquals("sm.menu.signon", ((com.cydetia.view.app.model.PresetMenu) started(main, SigninActivity.class).getSerializableExtra("presetMenu")).getCode());
			assertEquals(current, tabs.getCurrentTabTag());
			AppHost.touch(tabs.getTabWidget().findViewWithTag("m4")); // a page tab of the seed: only community members may open it
			assertEquals("m4", tabs.getCurrentTabTag());
		} finally {
			// Runs even when an assert fails, so the menus table goes back to its seeded rows.
			server.table("menus").removeAll(added);
		}
	}

	@Test
	public void pushMessageTabShowsThePushedFeeds() throws Exception {
		server = AppHost.start();
		JsonObject m1 = row(server, "menus", "mID", "m1");
		// Keeps m1's content, so the finally block can restore both the code and the content of
		// the seed row.
		com.google.gson.JsonElement page = m1.get("content");
		m1.addProperty("code", "web");
		// Turns m1 into a web menu pointing at the push-message page; that tab must host
		// MyPushFeedFragment as its first child.
		m1.addProperty("content", "staff.cydetia.com/myPushMessage");
		try {
			MainActivity main = main("alice", "alice123");
			((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByCode("web");
			AppHost.settle();
			com.cydetia.view.app.ui.CommonParentFragment tab = null;
			// Keeps the last CommonParentFragment in the manager; if there is none, tab stays null
			// and the next line fails.
			for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				tab = f instanceof com.cydetia.view.app.ui.CommonParentFragment ? (com.cydetia.view.app.ui.CommonParentFragment) f : tab;
			}
			assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof com.cydetia.view.me.ui.MyPushFeedFragment);
		} finally {
			m1.addProperty("code", "header.bottomMenu.workQ");
			m1.add("content", page);
		}
	}

	@Test
	public void firstTabLoadsTheWorkCirclePageOfItsMenu() throws Exception {
		server = AppHost.start();
		MainActivity main = main("bob", "bob123");
		((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByCode("header.bottomMenu.workQ"); // the first tab
		AppHost.settle();
		// m1 is the tag of the first tab's fragment. Its first child is the web fragment whose
		// last loaded URL is read through the WebView shadow.
		com.cydetia.view.app.ui.CommonParentFragment tab = (com.cydetia.view.app.ui.CommonParentFragment) main.getSupportFragmentManager().findFragmentByTag("m1");
		String url = shadowOf(((com.cydetia.view.other.component.webview.ui.BaseWebFragment) tab.getChildFragmentManager().getFragments().get(0))
				.getWebView()).getLastLoadedUrl();
		// The URL is the server's workq page for community c1.
		assertEquals(server.url() + "/web/workq?communityID=c1", url);
		// Fetches that page outside the app with a plain OkHttpClient and checks which seed feeds
		// it lists.
		try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
			String text = page.body().string();
			assertTrue(text, text.contains("Welcome to the #company news# circle!") && !text.contains("Closed two orders")); // open to all only
		}
	}

	@Test
	public void serverAsksForPasswordChangeAndCompanyForm() throws Exception {
		server = AppHost.start();
		// The person's mustChangePassword flag and the community's form id make the server ask for
		// both pages after login.
		row(server, "persons", "pID", "p1").addProperty("mustChangePassword", true);
		row(server, "communities", "cID", "c1").addProperty("colInfoFormID", "form1");
		MainActivity main = main("alice", "alice123");
		// Two WebActivity intents are taken in start order. Which comes first is not fixed, so
		// they are swapped when the first one carries category 22.
		Intent change = started(main, com.cydetia.view.other.component.webview.ui.WebActivity.class);
		Intent form = started(main, com.cydetia.view.other.component.webview.ui.WebActivity.class);
		if (change.getIntExtra("category", 0) == 22) {
			Intent t = change;
			change = form;
			form = t;
		}
		assertEquals(21, change.getIntExtra("category", 0));
		// The password page must not allow going back and loads the person's modify URL. The form
		// URL starts with the access token and ends with the company and form ids.
		assertTrue(change.getBooleanExtra("prohibitGoBack", false));
		assertEquals(server.url() + "/web/modify?personID=p1", change.getStringExtra("web_url"));
		assertEquals(22, form.getIntExtra("category", 0));
		assertTrue(form.getStringExtra("web_url"), form.getStringExtra("web_url").startsWith(server.url() + "/web/form/collect/show?access_token="));
		assertTrue(form.getStringExtra("web_url").endsWith("&companyID=c1&formID=form1"));
	}

	@Test
	public void aChangedCommunityLogoClearsTheCachedAvatarWhenTheMainPageStarts() throws Exception {
		server = AppHost.start();
		// Logs in by hand instead of through main(), so the cache can be changed before
		// MainActivity starts.
		LoginActivity login = launch();
		type(login, R.id.user_name, "alice");
		type(login, R.id.user_password, "alice123");
		tap(login, R.id.login);
		// logged in, before the main page: the logo kept at an earlier change (the server's c1 now has file-ad1)
		// and the community's avatar as the image loader cached it on disk
		DJCacheUtil.keep("communityLogo", "file-old");
		String avatar = com.cydetia.view.other.component.net.UrlUtil.getCommunityAvatarUrl("c1", "2");
		com.nostra13.universalimageloader.cache.disc.DiskCache disk = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
		// Stores three bytes under the c1 avatar URL in the image loader's disk cache, so there is
		// a cached file to be removed.
		disk.save(avatar, new java.io.ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		assertTrue(disk.get(avatar).exists());
		// Starting the main page must delete the cached avatar and keep the server's logo id in
		// place of the old one.
		assertNotNull(follow(login, MainActivity.class));
		assertFalse(avatar + " still cached", disk.get(avatar).exists());
		assertEquals("file-ad1", DJCacheUtil.read("communityLogo"));
	}

	@Test
	public void menuKeyOpensTheMenuAndItsChoices() throws Exception {
		server = AppHost.start();
		MainActivity main = main("bob", "bob123");
		// The menu key starts MenuActivity for a result, which the test builds from the same
		// intent.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent menu = shadowOf(main).getNextStartedActivityForResult().intent;
		MenuActivity m = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		// option_2 finishes the menu. Its result code, handed back to the main screen, must start
		// SettingActivity.
		tap(m, R.id.option_2);
		assertTrue(m.isFinishing());
		shadowOf(main).receiveResult(menu, shadowOf(m).getResultCode(), null);
		assertNotNull(started(main, SettingActivity.class));
		// Result code 1 instead must start the community screen.
		shadowOf(main).receiveResult(menu, 1, null);
		assertNotNull(started(main, com.cydetia.view.contact.ui.MCommunityActivity.class));
	}

	@Test
	public void pushOpensWhatItPointsTo() throws Exception {
		server = AppHost.start();
		MainActivity main = main("alice", "alice123");
		// Drops the intents started during login, so started() sees only what the pushes start.
		shadowOf(main).clearNextStartedActivities();
		// With from 1, notifytype "1" and a feed id, the push opens that feed's detail. The second
		// intent has a detailUrl instead and opens it in WebActivity.
		main.onNewIntent(new Intent(main, MainActivity.class).putExtra("from", 1).putExtra("notifytype", "1")
				.putExtra("notifyfeedid", "f2").putExtra("notificationID", "n1").putExtra("notifypID", "p1").putExtra("notifycommunityid", "c1"));
		assertEquals("f2", started(main, DetailActivity.class).getStringExtra("feedID"));
		main.onNewIntent(new Intent(main, MainActivity.class).putExtra("from", 1).putExtra("detailUrl", server.url() + "/web/notice?id=1")
				.putExtra("notificationID", "n2"));
		assertEquals(server.url() + "/web/notice?id=1", started(main, com.cydetia.view.other.component.webview.ui.WebActivity.class).getStringExtra("web_url"));
	}

	@Test
	public void levelUpShowsTheCardAndSharesIt() throws Exception {
		server = AppHost.start();
		MainActivity main = main("alice", "alice123");
		// A person broadcast whose notification carries, as a JSON string nested in JSON, the
		// ranking, level, nickname and score difference.
		main.sendBroadcast(new Intent("person").putExtra("notification",
				"{\"notificationContent\":\"{\\\"ranking\\\":3,\\\"level\\\":2,\\\"levelNickName\\\":\\\"LV2\\\",\\\"diffScore\\\":10}\"}"));
		AppHost.settle();
		Intent card = started(main, PersonUpgradeActivity.class);
		// The card screen is built from the started intent and must show the ranking 3.
		PersonUpgradeActivity up = Robolectric.buildActivity(PersonUpgradeActivity.class, card).setup().get();
		assertTrue(AppHost.text(up).contains("3"));
		tap(up, R.id.tranform);
		Intent[] started = { null };
		// AppHost.until repeats the check. The one-element array lets the lambda hand the found
		// intent out.
		AppHost.until(() -> (started[0] = started(up, NewActivity.class)) != null); // the card waits for the avatar image
		Intent share = started[0];
		// The share opens NewActivity with from 9 and a fileList of exactly one entry.
		assertEquals(9, share.getIntExtra("from", 0));
		assertEquals(1, ((java.util.List<?>) share.getSerializableExtra("fileList")).size());
	}

	@Test
	public void expiredTokenIsRefreshedAndALostSessionLogsOut() throws Exception {
		server = AppHost.start();
		MainActivity main = main("alice", "alice123");
		AccessToken token = AccessTokenKeeper.read();
		// Marks the kept token as expired one second ago. Building the settings screen must then
		// refresh it, so the kept access token changes.
		token.setExpiresTime(System.currentTimeMillis() - 1000);
		AccessTokenKeeper.keep(token);
		Robolectric.buildActivity(SettingActivity.class).setup();
		AppHost.settle();
		assertNotEquals(token.getAccess_token(), AccessTokenKeeper.read().getAccess_token());

		// the server no longer knows the refresh token: re-login prompt, then the login page
		token = AccessTokenKeeper.read();
		// Replaces the server's refresh token for the current access token, so the next refresh
		// fails.
		row(server, "tokens", "access_token", token.getAccess_token()).addProperty("refresh_token", "gone");
		token.setExpiresTime(System.currentTimeMillis() - 1000);
		AccessTokenKeeper.keep(token);
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppHost.settle();
		// The relogin prompt is answered, after which the settings screen must start
		// LoginActivity.
		assertEquals(main.getString(R.string.prompt_relogin), answer());
		AppHost.settle();
		assertNotNull(started(settings, LoginActivity.class));
	}

	@Test
	public void authorizedBroadcastAsksToLogInAgain() throws Exception {
		server = AppHost.start();
		MainActivity main = main("alice", "alice123");
		// A kicked_offline broadcast must show a dialog starting with tips_kicked_front; answering
		// it leads to the login screen.
		main.sendBroadcast(new Intent("authorized").putExtra("type", "kicked_offline"));
		AppHost.settle();
		assertTrue(answer().startsWith(main.getString(R.string.tips_kicked_front)));
		AppHost.settle();
		assertNotNull(started(main, LoginActivity.class));
	}

	@Test
	public void experienceStateOffersLeavingIt() throws Exception {
		server = AppHost.start();
		MainActivity main = main("alice", "alice123");
		// After a normal login the register entry stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.click_reg).getVisibility());
		// the state as the template page's enterExperience leaves it for a visitor (BridgeJobsTest)
		Configuration.setMISEXP(main, Configuration.ExpState.ExpStateNoLogin);
		// resetCache clears the kept data before c1 is kept again, so a new MainActivity starts in
		// the no-login experience state with the register entry visible.
		DJCacheUtil.resetCache();
		DJCacheUtil.keepCommunityID("c1");
		MainActivity exp = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		assertEquals(View.VISIBLE, exp.findViewById(R.id.click_reg).getVisibility());
		tap(exp, R.id.click_reg);
		// Exit in the register popup returns the state to ExpStateNo and starts MainActivity
		// again.
		shadowOf(exp.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_exit).performClick();
		AppHost.settle();
		assertEquals(Configuration.ExpState.ExpStateNo, Configuration.getMISEXP(exp));
		assertNotNull(started(exp, MainActivity.class));
	}
}
