/*
 * Robolectric tests that drive the profile tab and the pages reached from it against the
 * in-process server that AppHost starts. Each test logs in, taps through lists and dialogs, and
 * then checks toasts, started intents, the text on screen or the rows the server holds. The public
 * static helpers dialog, pick, confirm, toast and meTab are also used by other test classes.
 * Server rows outlive a single test, so tests that change a row restore it in a finally block or
 * set it again before use.
 */
package com.cydetia.view.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.NewActivityTest;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.db.UploadDao;
import com.google.gson.JsonObject;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.UnreadDotsTest;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.model.MeItemViewBean;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import esnserver.Rows;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The "me" jobs from the app's start: the profile tab, its menu, the avatar, other people and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/** The app keeps one toast for its process (ToastUtil): each test is a new process. */
	@Before
	public void newProcessToast() throws Exception {
		// The static imageToast field of ToastUtil is set to null by reflection, so ToastUtil
		// builds a new toast in this test, as a fresh process would, and toast() reads this test's
		// toast rather than one kept from an earlier test.
		java.lang.reflect.Field f = com.cydetia.mobile.android.tools.ToastUtil.class.getDeclaredField("imageToast");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Returns the last dialog Robolectric recorded, so pick and confirm must be called right after
	 * the tap that opened the dialog, before any other dialog appears.
	 */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps row n (0 = first item) of the app's titled list dialog. */
	public static void pick(int n) {
		ListView list = (ListView) dialog().findViewById(R.id.content_list);
		// Position 0 of the titled list is not an item, so item n sits at position n+1; pick(2),
		// for example, clicks position 3.
		list.performItemClick(null, n + 1, n + 1);
		// Runs the pending work so that whatever the tap started has landed before the caller
		// asserts.
		AppHost.settle();
	}

	/** Taps the positive button of the app's confirm dialog. */
	public static void confirm() {
		dialog().findViewById(R.id.button_pos).performClick();
		AppHost.settle();
	}

	/** The text of the last toast: a plain one, or the app's own toast view (crouton or image toast). */
	public static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		// A toast with no custom view holds plain text; the app's own toasts carry a view whose
		// text is read instead.
		android.view.View v = t == null ? null : t.getView();
		if (v == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		android.widget.TextView m = v.findViewById(android.R.id.message);
		// The platform's message id is tried first and the app's Tvtoast_message id second; if the
		// view holds neither, getText throws and the test fails.
		return (m != null ? m : (android.widget.TextView) v.findViewById(com.cydetia.mobile.framework.R.id.Tvtoast_message)).getText().toString();
	}

	public static PersonFragment meTab(MainActivity main) {
		// Reads the static tab host, so the MainActivity must already be started; settle then lets
		// the tab's fragment attach before the search below.
		MainActivity.mTabHost.setCurrentTabByCode("header.bottomMenu.atMe");
		AppHost.settle();
		// Returns the first PersonFragment the fragment manager holds and fails with an
		// AssertionError when the tab produced none.
		for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PersonFragment) {
				return (PersonFragment) f;
			}
		}
		throw new AssertionError("no me tab");
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar below the page, as on a phone
	public void meTabShowsProfileAndItsMenuOpensEachEntry() throws Exception {
		// Logs in, opens the tab tagged m4, checks the profile text and the cached layout file,
		// indexes the menu rows, and then taps each row in turn.
		MainActivity main = AppHost.startMain("alice", "alice123");
		AppHost.touch(MainActivity.mTabHost.getTabWidget().findViewWithTag("m4")); // Me, the first tab opened after login
		String shown = AppHost.text(main);
		assertTrue(shown, shown.contains("Alice Wang") && shown.contains("Runs the demo company"));
		// the page layout is kept for the next start
		String cached = new String(Files.readAllBytes(new File(Configuration.getPersonalSourceFilePath(main)).toPath()), "UTF-8");
		assertTrue(cached.contains("sm.menu.my.feeds"));

		ListView list = (ListView) main.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		Map<String, Integer> rows = new LinkedHashMap<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Only MeItemViewBean items with a show title are indexed, so untitled adapter items
			// do not take a row name.
			if (item instanceof MeItemViewBean && ((MeItemViewBean) item).getApplyElement().getShow_title() != null) {
				rows.put(((MeItemViewBean) item).getApplyElement().getShow_title(), i);
			}
		}
		// The LinkedHashMap keeps adapter order, so this checks the row labels and their order
		// together.
		assertEquals("[My feeds, Send queue, Favorites, Personal info, Invite colleagues]", rows.keySet().toString());
		// the feed count of the profile goes to the "my feeds" row
		assertNotNull(((MeItemViewBean) adapter.getItem(rows.get("My feeds"))).getFeedNum());

		Class<?>[] opens = {MyFeedActivity.class, SendingActivity.class, PersonFavActivity.class, PersonDetailActivity.class,
				InviteActivity.class};
		int k = 0;
		// Drops the activities started so far, so each getNextStartedActivity below returns the
		// start caused by the tap just before it.
		shadowOf(main).clearNextStartedActivities();
		for (String row : rows.keySet()) {
			NewActivityTest.touchRow(list, row);
			Intent started = shadowOf(main).getNextStartedActivity();
			// k advances once per row, so opens[k] must list the classes in the same order as the
			// rows in the adapter.
			assertEquals(opens[k++].getName(), started.getComponent().getClassName());
		}
		// each screen shows what it loads from the server
		Intent intent = new Intent(main, PersonDetailActivity.class).putExtra("mCategory", 5).putExtra("personID", "p1");
		// The detail page is built directly from an explicit intent rather than by following the
		// intent the row tap started.
		Activity detail = Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();
		AppHost.settle();
		assertTrue(AppHost.text(detail), AppHost.text(detail).contains("alice@example.com"));
	}

	@Test
	public void newAvatarIsUploadedAndShown() throws Exception {
		// Checks the avatar URL before and after uploading a new picture; the two checks compare
		// only body sizes, under 100 bytes before and over 100 after.
		MainActivity main = AppHost.startMain("alice", "alice123");
		PersonFragment me = meTab(main);
		String avatar = UrlUtil.getPersonAvatarUrl("p1", "2");
		OkHttpClient http = new OkHttpClient();
		try (Response before = http.newCall(new Request.Builder().url(avatar).build()).execute()) {
			assertTrue(before.body().bytes().length < 100);
		}
		File picked = new File(main.getCacheDir(), "picked.jpg");
		// A 400x300 bitmap filled with one colour and saved as JPEG stands in for the picked
		// photo.
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// what the image picker hands back after pick/take and crop
		me.onCapture(picked.getPath());
		AppHost.settle();
		// The success toast shows only after the upload has finished, which the settle call above
		// waits for.
		assertEquals(main.getString(R.string.tips_upload_success), toast());
		try (Response after = http.newCall(new Request.Builder().url(avatar).build()).execute()) {
			assertTrue(after.body().bytes().length > 100);
		}
	}

	@Test
	public void otherPersonCanBeAskedBlockedAndUnblockedFromTheBlacklist() throws Exception {
		// p3 is not a friend, so the page offers adding them; the test then blocks p3 and unblocks
		// them again from the blacklist page.
		MainActivity main = AppHost.startMain("alice", "alice123");
		// carol: not a friend, so the bottom button asks to add her
		Activity carol = open(main, "p3");
		assertTrue(AppHost.text(carol).contains(main.getString(R.string.friend_add)));
		carol.findViewById(R.id.contactButton).performClick();
		Activity add = AppHost.next(carol);
		assertTrue(add instanceof AddFriendActivity);
		// The top-right action on the add page sends the request and finishes the page.
		add.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		AppHost.settle();
		assertTrue(add.isFinishing());
		// then blocking her
		carol.findViewById(R.id.topbar_right).performClick();
		pick(0);
		confirm();
		assertEquals(main.getString(R.string.friend_stop_success), toast());

		Activity black = Robolectric.buildActivity(BlackPersonsListActivity.class).setup().get();
		AppHost.settle();
		assertTrue(AppHost.text(black).contains("Carol"));
		ListView blocked = (ListView) black.findViewById(R.id.black_person_lv);
		// getView builds a fresh row view for position 0 and clicks it, so the test relies on the
		// row's own click listener rather than the ListView's item click.
		blocked.getAdapter().getView(0, null, blocked).performClick();
		pick(0);
		confirm();
		assertEquals(main.getString(R.string.person_relieve_success), toast());
		// The same blacklist activity is read again, so the page itself must reload after the
		// unblock.
		assertTrue(!AppHost.text(black).contains("Carol"));

	}

	/**
	 * Builds a person page for the given ID and settles, so the person's data has loaded before
	 * the caller reads it.
	 */
	private static Activity open(Activity from, String personID) {
		Activity a = Robolectric.buildActivity(PersonActivity.class, new Intent(from, PersonActivity.class).putExtra("personID", personID))
				.setup().get();
		AppHost.settle();
		return a;
	}

	@Test
	public void myFeedsAndMyFavoritesListWhatTheServerHolds() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		// As the logged-in user, the server is asked to favorite f2 before either page loads, so
		// the favorites page gets f2 and the own-feeds page does not.
		Rows.as(AppHost.server(), "alice", "/mobile/favorite/create", "objID", "f2");
		Activity mine = Robolectric.buildActivity(MyFeedActivity.class).setup().get();
		AppHost.settle();
		assertTrue(AppHost.text(mine), AppHost.text(mine).contains("Welcome to the") && !AppHost.text(mine).contains("Closed two"));
		Activity favorites = Robolectric.buildActivity(PersonFavActivity.class).setup().get();
		AppHost.settle();
		assertTrue(AppHost.text(favorites), AppHost.text(favorites).contains("Closed two") && !AppHost.text(favorites).contains("Welcome"));
	}

	/**
	 * Native graphics gives real layout sizes, so the position check below measures real pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class})
	public void emptyFavoritesShowTheEmptyListIconAndWords() throws Exception {
		// Resets the server rows, so no favorite created by another test is still held.
		Rows.reset(AppHost.server()); // alice has favorited nothing
		MainActivity main = AppHost.startMain("alice", "alice123");
		AppHost.touch(MainActivity.mTabHost.getTabWidget().findViewWithTag("m4"));
		shadowOf(main).clearNextStartedActivities();
		NewActivityTest.touchRow((ListView) main.findViewById(R.id.listView), "Favorites");
		Activity favorites = AppHost.next(main);
		android.view.View blank = favorites.getWindow().getDecorView().findViewById(R.id.blankView);
		TextView icon = blank.findViewById(R.id.blankIV), words = blank.findViewById(R.id.blankTV);
		assertEquals(main.getString(R.string.icon_feed_empty), icon.getText().toString());
		assertEquals(main.getString(R.string.blank_text_default), words.getText().toString());
		int[] at = new int[2];
		words.getLocationInWindow(at);
		// The words must be shown and their bottom edge (top y plus height) must not pass the
		// window's height, so they are not pushed off screen.
		assertTrue(words.isShown() && at[1] + words.getHeight() <= favorites.getWindow().getDecorView().getHeight());
		assertTrue(AppHost.readable(icon) && AppHost.readable(words));
	}

	/**
	 * Four queued feeds go into the local upload store; q4 is in community c2, so the list for the
	 * current community shows only three.
	 */
	@Test
	public void sendQueueReEditsResendsDeletesAndClears() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		UploadDao queue = new UploadDao(main);
		for (String id : new String[] {"q1", "q2", "q3", "q4"}) { // as UploadService leaves a feed it failed to send
			UploadFeedBean bean = new UploadFeedBean();
			bean.feed = new MFeed();
			bean.feed.setContent("Queued " + id);
			bean.feedID = id;
			bean.userID = "p1";
			bean.communityID = "q4".equals(id) ? "c2" : "c1"; // q4 waits in another community
			queue.insertToUpload("p1", ObjUtil.convertFeedToUpload(bean), 2);
		}
		Activity sending = Robolectric.buildActivity(SendingActivity.class).setup().get();
		ListView list = sending.findViewById(R.id.sending_lv);
		// The count of 3 leaves out q4, which waits in community c2.
		assertEquals(3, list.getAdapter().getCount());
		// The JSON of the first item is kept to compare with the bean the composer receives.
		String first = ((UploadBean) list.getAdapter().getItem(0)).messageJson;
		list.performItemClick(null, 0, 0);
		pick(0); // edit: the composer gets the queued feed
		Intent edit = shadowOf(sending).getNextStartedActivity();
		// Serializing the extra with Gson has to give the same JSON as the queued item, so the
		// composer gets the queued feed unchanged.
		assertEquals(first, new com.google.gson.Gson().toJson(edit.getSerializableExtra("uploadFeedBean")));

		// The greedy leading .* makes the regex take the last "content":"…" value in the JSON; for
		// {"feed":{"content":"Queued q1"}} the result is Queued q1.
		String content = ((UploadBean) list.getAdapter().getItem(0)).messageJson.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		list.performItemClick(null, 0, 0);
		pick(1); // resend: it leaves the list and the service sends it
		// Runs the upload service so the resent feed reaches the server before the feeds table is
		// scanned.
		NewActivityTest.runService();
		boolean sent = false;
		for (JsonObject f : Rows.of(AppHost.server(), "feeds")) {
			sent |= content.equals(f.get("content").getAsString());
		}
		assertTrue(content, sent);
		// The resent item has left the list even though the store held it.
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		pick(2); // delete
		assertEquals(1, list.getAdapter().getCount());
		// After the delete, one c1 feed is left in both the list and the store.
		assertEquals(1, queue.findUploadCountByUid("p1", "c1"));
		sending.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		confirm(); // clear all
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, queue.findUploadCountByUid("p1", "c1"));
		// Clearing removes only the current community's rows, so the c2 count is still 1.
		assertEquals(1, queue.findUploadCountByUid("p1", "c2")); // clearing this community's list keeps the other's
	}

	@Test
	public void friendIsDeletedWhereContactsAreForFriendsOnly() throws Exception {
		// Changes contactSetType on the first communities row, which is shared server state; the
		// finally block sets it back to 2 so later tests see the original value.
		JsonObject c1 = Rows.of(AppHost.server(), "communities").get(0);
		c1.addProperty("contactSetType", 3);
		try {
			MainActivity main = AppHost.startMain("alice", "alice123");
			Activity bob = open(main, "p2");
			bob.findViewById(R.id.topbar_right).performClick();
			pick(0);
			confirm();
			assertEquals(main.getString(R.string.friend_relieve_success), toast());
			assertTrue(AppHost.text(bob).contains(main.getString(R.string.friend_add)));
			// After the delete, the friends array on the first persons row is empty.
			assertTrue(Rows.of(AppHost.server(), "persons").get(0).get("friends").getAsJsonArray().size() == 0);
		} finally {
			c1.addProperty("contactSetType", 2);
		}
	}

	@Test
	public void otherPersonIsMentionedFromTheirPageInAFeedTheServerHolds() throws Exception {
		// The friends array on the first persons row is set to hold p2 again, because the
		// friend-deletion test may have emptied it and server rows outlive a test.
		com.google.gson.JsonArray friends = new com.google.gson.JsonArray(); // bob, a friend, whom another test may have removed
		friends.add("p2");
		Rows.of(AppHost.server(), "persons").get(0).add("friends", friends);
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity bob = open(main, "p2");
		// For a friend, the bottom button opens the composer with that person already mentioned.
		bob.findViewById(R.id.contactButton).performClick();
		Activity write = AppHost.next(bob);
		assertTrue(String.valueOf(write), write instanceof com.cydetia.view.feed.ui.NewActivity);
		assertTrue(AppHost.text(write), AppHost.text(write).contains("Bob Li"));
		((android.widget.EditText) write.findViewById(R.id.weibo_et)).setText("See you at three");
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		NewActivityTest.runService();
		String held = null;
		for (JsonObject f : Rows.of(AppHost.server(), "feeds")) {
			// Keeps the persons field of the last feed whose content matches; if none matches,
			// held stays null and the assertEquals below fails.
			held = "See you at three".equals(f.get("content").getAsString()) ? f.get("persons").toString() : held;
		}
		assertEquals("[\"p2\"]", held);
	}

	@Test
	public void personalInfoIsEditedOnItsPageAndReloadedOnReturn() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Intent intent = new Intent(main, PersonDetailActivity.class).putExtra("mCategory", 5).putExtra("personID", "p1");
		Activity detail = Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();
		AppHost.settle();
		detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// The edit action starts the web page for a result, and the same intent is later handed
		// back to receiveResult.
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity page = Robolectric.buildActivity(com.cydetia.view.other.component.webview.ui.WebActivity.class, asked).setup().get();
		// what the browser does: the page's form, its fields sent to its action with the name the user typed
		okhttp3.HttpUrl url = okhttp3.HttpUrl.get(asked.getStringExtra("web_url"));
		OkHttpClient http = new OkHttpClient();
		String form;
		try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
			form = r.body().string();
		}
		okhttp3.FormBody.Builder sent = new okhttp3.FormBody.Builder();
		// Matches only inputs written as name="…" value="…" in that order with one space between;
		// other fields are not sent.
		java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
		while (field.find()) {
			sent.add(field.group(1), "pName".equals(field.group(1)) ? "Alice Chen" : field.group(2));
		}
		// (?s) lets .* cross line breaks; if the page has no form tag, replaceAll leaves the whole
		// page as the action.
		String action = form.replaceAll("(?s).*<form[^>]* action=\"([^\"]*)\".*", "$1");
		// resolve turns a relative action into a URL against the page's own URL.
		try (Response r = http.newCall(new Request.Builder().url(url.resolve(action)).post(sent.build()).build()).execute()) {
			assertEquals(200, r.code());
		}
		try {
			page.findViewById(R.id.close_tv).performClick();
			// Passes the web page's result code and intent back to the detail page, as the
			// framework would, so the page reloads.
			shadowOf(detail).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
			AppHost.settle();
			assertTrue(AppHost.text(detail), AppHost.text(detail).contains("Alice Chen"));
		} finally {
			// Restores the name on the server row even if an assertion above failed.
			Rows.of(AppHost.server(), "persons").get(0).addProperty("pName", "Alice Wang");
		}
	}
}
