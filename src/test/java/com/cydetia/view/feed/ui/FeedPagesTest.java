/*
 * Exercises the screens around a single feed against the test server: a form composer whose page
 * saves a record, a rich-text DetailActivity, PersonListActivity for a feed's audience,
 * BlogDetailActivity, and a page forwarded from WebActivity into a new post. pageCalls plays the
 * page's side by finding an object the screen registered as a JavaScript interface and calling its
 * method reflectively. post writes a feed straight through the HTTP provider, and row finds that
 * feed's row in the Feeds tab, so most tests start from main(), add a feed, then open it from its
 * row. Effects are read back from server tables through feed and FeedDetailTest.rows, for example
 * likes, favorites, comments and the persons who can see a feed.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.app.widget.MXWebView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.UnreadDotsTest;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Pages around a feed: a form record posted as a feed, a page shared from the browser, a rich-text detail, who can see a feed, a blog. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagesTest {

	/** The page calls a method of the named bridge object (a WebView runs no JavaScript here). */
	static void pageCalls(WebView page, String bridge, String method, String... args) throws Exception {
		// The shadow returns the object the screen registered under this bridge name. If nothing
		// was registered, it returns null and the reflective lookup below throws.
		Object o = shadowOf(page).getJavascriptInterface(bridge);
		// Every parameter is typed String, so only a bridge method taking exactly args.length
		// String parameters is found. Any other signature throws NoSuchMethodException.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = o.getClass().getMethod(method, types);
		m.setAccessible(true); // the screens' bridges are anonymous classes
		m.invoke(o, (Object[]) args);
		AppHost.settle();
	}

	/** Posts straight to the server as the logged-in user (to the persons given, else public); returns the feed ID. */
	static String post(MFeed f, String... persons) {
		// Each person ID is used as both key and value. When no persons are given, null is passed
		// instead of an empty map.
		HashMap<String, String> to = new HashMap<>();
		for (String p : persons) {
			to.put(p, p);
		}
		ProviderFactory.getFeedHttpProvider(RuntimeEnvironment.getApplication())
				.insertFeed(null, false, f, "c1", null, to.isEmpty() ? null : to, null, null, null, null, null, null);
		// The ID is read back as the newest feed of community c1, so it belongs to this post only
		// while nothing else is posted in between.
		return NewActivityTest.newest().getFeedID();
	}

	/** The feed tab's row of the feed, as the list shows it. */
	static View row(Activity main, String feedID) {
		ListView lv = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof MViewFeed && feedID.equals(((MViewFeed) a.getItem(i)).getFeed().getFeedID())) {
				View row = a.getView(i, null, lv);
				// The FrameLayout is never shown; it only gives the bare adapter view a parent
				// before the caller clicks into it.
				new android.widget.FrameLayout(main).addView(row); // a row in its list
				return row;
			}
		}
		// When no row carries the feed ID, the test fails with that ID as the message.
		throw new AssertionError(feedID);
	}

	static JsonObject feed(String feedID) {
		// Takes the first server row whose feedID matches; an unknown ID fails at get(0).
		return FeedDetailTest.rows("feeds", "feedID", feedID).get(0);
	}

	static Activity main() {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		return main;
	}

	static Activity formComposer(Activity main) {
		// The preset's ID is tp9 and its content is the form ID form7, the form that the page URL
		// and the saved record below refer to.
		TopicPreset form = new TopicPreset(); // a form preset as the preset list holds it
		form.settID("tp9");
		form.settName("Leave request");
		form.setCode("common_iconLeft26_form");
		form.setContent("form7");
		// Passing a preset, instead of the null used elsewhere, makes the composer that opens a
		// NewFormActivity, as the next assertion checks.
		IntentUtil.openNewIntent(main, form);
		Activity a = AppHost.next(main);
		assertEquals(NewFormActivity.class, a.getClass());
		a.findViewById(R.id.add_button).performClick(); // audience: Bob
		// The audience comes back under the result extra as a JSON object keyed by person ID, here
		// p2 alone.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2,
				new Intent().putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"}}"));
		return a;
	}

	static WebView formPage(Activity a) {
		MXWebView w = a.findViewById(R.id.MXWebView);
		// The form page lives either inside the XWalk container, whose first child is then the
		// WebView, or in the plain WebView. Either way the same WebView shadow records loads and
		// bridges.
		return w.getxWalkView() != null ? (WebView) w.getxWalkView().getChildAt(0) : w.getWebView();
	}

	@Test
	public void formRecordSavedByThePageIsPostedAsAFormFeed() throws Exception {
		Activity a = formComposer(main());
		WebView page = formPage(a);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.contains("/web/form/record/edit/form7?access_token="));
		NewActivityTest.tap(a.getWindow().getDecorView(), "Publish");
		// Publish does not post at once: it loads a javascript: URL asking the page to submit, and
		// only the page's saveFormFeed callback starts the send.
		assertEquals("javascript:toSubmit()", shadowOf(page).getLastLoadedUrl());
		// The only differences from the offline test's call are the first argument 0 and the
		// record ID r42, and with these the bridge queues UploadService.
		pageCalls(page, "injs", "saveFormFeed", "0", "form7", "r42", "Leave request"); // the record is saved
		assertEquals(0, NewActivityTest.runService().getIntExtra("messageType", -1));

		MFeed f = NewActivityTest.newest();
		assertEquals("11", f.getInfoType());
		assertEquals(a.getString(R.string.new_form_commit) + "Leave request", com.cydetia.view.other.util.SpannableUtil.getText(f.getContent()));
		assertEquals(2, f.getWebs().get(0).getType());
		// The feed's link points at the show page of the saved record, carrying both form7 and
		// r42, which ties the feed back to the record the bridge reported.
		assertTrue(f.getWebs().get(0).getUrl().endsWith("/web/form/record/show?formID=form7&recordID=r42"));
		assertEquals("p2", f.getRange().getPersons().get(0).getPersonID());
	}

	@Test
	public void formIsNotSubmittedOfflineNorPostedWhenThePageFailsToSave() throws Exception {
		Activity a = formComposer(main());
		WebView page = formPage(a);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network, Publish leaves the form page URL as the last load instead of
		// loading toSubmit, unlike the online test.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewActivityTest.tap(a.getWindow().getDecorView(), "Publish");
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/form7?"));

		// The network is restored before the page reports its result, so the checks below rest on
		// the failed save alone: the composer stays open and no UploadService was queued.
		shadowOf(cm).setActiveNetworkInfo(on);
		pageCalls(page, "injs", "saveFormFeed", "1", "form7", "", "Leave request"); // not saved
		assertFalse(a.isFinishing());
		// Drains every queued service start and fails on any UploadService.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			assertFalse(i.toString(), i.getComponent().getClassName().endsWith("UploadService"));
		}
	}

	@Test
	public void richTextDetailOpensItsListsAndActsFromTheBottomBar() throws Exception {
		Activity main = main();
		MFeed f = new MFeed();
		f.setInfoType("13");
		f.setContent("Office move notice");
		MFeedRichText t = new MFeedRichText();
		t.setTitle("Office move");
		t.setSummary("We move on Friday");
		f.setText(t);
		// Posted with no persons, so the feed is public and its row shows on the Feeds tab.
		String id = post(f);
		row(main, id).performClick();
		Activity d = AppHost.next(main);
		assertEquals(DetailActivity.class, d.getClass());
		WebView page = d.findViewById(R.id.MWebView);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/web/feed/detail/path/c1/" + id + "?"));

		// The same JSON, feed ID plus community c1, goes to all three dj bridge methods. Each
		// starts one list screen from d, which is read off the queue right after its call.
		String param = "{\"feedID\":\"" + id + "\",\"communityID\":\"c1\"}";
		pageCalls(page, "dj", "showCommentList", param);
		assertEquals(CommentListActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		pageCalls(page, "dj", "showPraiseList", param);
		assertEquals(PraisePersonListActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		pageCalls(page, "dj", "showReadList", param);
		assertEquals(FeedReadActionActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// Both icons write to the server. p1 must then appear in the feed's likes and favorites,
		// so p1 is the logged-in user's ID in this data.
		d.findViewById(R.id.bottom_praise_icon).performClick();
		d.findViewById(R.id.bottom_fav_icon).performClick();
		AppHost.settle();
		assertTrue(feed(id).get("likes").toString().contains("p1"));
		assertTrue(feed(id).get("favorites").toString().contains("p1"));
		d.findViewById(R.id.bottom_comment_text).performClick();
		FeedDetailTest.comment(d, "Noted");
		// Comments are looked up by objID, which is the feed ID. The stored message is compared
		// after SpannableUtil.getText, as the other content checks are.
		assertEquals("Noted", com.cydetia.view.other.util.SpannableUtil.getText(FeedDetailTest.rows("comments", "objID", id).get(0).get("message").getAsString()));
	}

	@Test
	public void authorAddsAPersonToWhoCanSeeAFeedAndReloadsTheList() throws Exception {
		Activity main = main();
		MFeed f = new MFeed();
		f.setContent("Budget draft");
		// The feed goes to p2 only, so the audience list opens with one person.
		String id = post(f, "p2");
		row(main, id).findViewById(R.id.scope_ll).performClick();
		Activity list = AppHost.next(main);
		assertEquals(PersonListActivity.class, list.getClass());
		assertTrue(AppHost.text(list).contains("Bob Li"));

		list.findViewById(R.id.button_add).performClick();
		// Add shows a one-time tip first; it must be dismissed before the picker starts. The
		// picker's intent is then peeked so it is kept for receiveResult.
		FeedDetailTest.tap(FeedDetailTest.dialog(), list.getString(R.string.person_list_okay)); // the one-time tip
		Intent started = shadowOf(list).peekNextStartedActivity();
		Activity at = AppHost.next(list);
		ListView lv = at.findViewById(R.id.contact_lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ScopeModel && "Carol Zhao".equals(((ScopeModel) o).getName())) {
				lv.getAdapter().getView(i, null, lv).performClick();
			}
		}
		at.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		// The server already holds p2 and p3 once the picker is done and before its result reaches
		// the list, so the picker itself stores the change.
		AppHost.settle();
		assertTrue(at.isFinishing());
		// sorted makes the check independent of the order in which the server stores the IDs.
		assertEquals("[\"p2\",\"p3\"]", sorted(feed(id).get("persons").toString()));
		shadowOf(list).receiveResult(started, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
		AppHost.settle();
		assertTrue(AppHost.text(list).contains("Carol Zhao"));

		// p4 is written straight into the server row. Pulling the list must reload it from the
		// server, so the header shows a count of 3.
		feed(id).add("persons", JsonParser.parseString("[\"p2\",\"p3\",\"p4\"]")); // changed elsewhere meanwhile
		FeedFragmentTest.pull((MListView) list.findViewById(R.id.person_lv), false);
		assertTrue(AppHost.text(list).contains(list.getString(R.string.person_list_person) + " (3)"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Broadcasts from the whole test stay in the application's list, so only feedrange ones
		// carrying this feed ID are counted.
		int ranges = 0;
		for (Intent i : sent) {
			ranges += "feedrange".equals(i.getAction()) && id.equals(i.getStringExtra("feedID")) ? 1 : 0;
		}
		assertEquals(2, ranges); // the add and the reload
	}

	private static String sorted(String jsonArray) {
		// The brackets are stripped and the string is split on commas; the quotes stay on each ID
		// and do not change its order. For example, ["p3","p2"] gives ["p2","p3"], and [] gives
		// one empty element and comes back as [].
		String[] ids = jsonArray.substring(1, jsonArray.length() - 1).split(",");
		Arrays.sort(ids);
		return "[" + String.join(",", ids) + "]";
	}

	@Test
	public void blogFeedOpensTheBlogWhichCanBeForwarded() throws Exception {
		Activity main = main();
		// The row is built by hand. Its content is itself a JSON string with a title and a
		// summary, escaped twice, and its sourceInfoID b1 names the blog that the page URL and the
		// forward card refer to.
		JsonObject blogFeed = JsonParser.parseString("{\"feedID\":\"fb1\",\"communityID\":\"c1\",\"authorID\":\"p2\",\"infoType\":\"5\","
				+ "\"subType\":\"0\",\"sourceInfoID\":\"b1\",\"content\":\"{\\\"title\\\":\\\"Q1 plan\\\",\\\"summary\\\":\\\"Goals\\\"}\","
				+ "\"publishTime\":\"2024-01-12 08:00:00.000\"}").getAsJsonObject();
		AppHost.server().table("feeds").add(blogFeed); // as the web side posts a published blog
		row(main, "fb1").findViewById(R.id.blog_ll).performClick();
		Activity b = AppHost.next(main);
		assertEquals(BlogDetailActivity.class, b.getClass());
		String shown = AppHost.text(b);
		assertTrue(shown, shown.contains("Q1 plan") && shown.contains("Bob Li"));
		// The webView id is a container, and the loaded WebView is its first child.
		WebView page = (WebView) ((android.view.ViewGroup) b.findViewById(R.id.webView)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/web/blog/b1"));

		b.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// The top-bar button starts a share menu. Answering it with RESULT_TRANFORM makes the blog
		// screen start NewActivity with a TransformCard whose data is the blog ID b1.
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), ShareUtils.RESULT_TRANFORM, new Intent());
		Intent forward = shadowOf(b).getNextStartedActivity();
		assertEquals(NewActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals("b1", ((com.cydetia.view.feed.model.TransformCard) forward.getSerializableExtra("transformCard")).getData());

		AppHost.server().table("blogs").clear(); // the blog is gone: the page offers a reload
		// With the blogs table cleared, the reload must end with notification_tv showing the
		// blog_refresh string.
		b.findViewById(R.id.button_reload).performClick();
		AppHost.settle();
		assertEquals(b.getString(R.string.blog_refresh), ((TextView) b.findViewById(R.id.notification_tv)).getText().toString());
	}

	/** The web card shows, readable and a finger high, with its title, and a touch opens its page. */
	static void cardOpens(View card, Activity from, String url) {
		// The height is compared in pixels against 48 times the density; at density 2.0 the card
		// must be at least 96 px high.
		assertTrue(card.isShown() && card.getHeight() >= 48 * card.getResources().getDisplayMetrics().density);
		// Title and summary come from the forwarded JSON, and the card's text must show them on
		// two lines.
		assertTrue(AppHost.text(card), AppHost.text(card).contains("Trip guide\nWhere to stay"));
		assertTrue(AppHost.readable((TextView) card.findViewById(R.id.form_name)));
		AppHost.touch(card);
		// from is the activity holding the card: main for the list row, the detail screen for the
		// detail card.
		Activity page = AppHost.next(from);
		assertEquals(WebActivity.class, page.getClass());
		assertEquals(url, page.getIntent().getStringExtra("web_url"));
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar below the page, as on a phone
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out and drawn as a phone does
	public void pageSharedFromTheBrowserShowsItsCardOnceInTheListAndTheDetail() throws Exception {
		Activity main = AppHost.startMain("alice", "alice123");
		FeedFragmentTest.feedTab(main);
		MainActivity.mTabHost.setCurrentTabByTag("m1"); // away from the Feeds tab and back: its list is made again
		AppHost.settle();
		// lv is taken after the tab round trip, so the on-screen rows below come from the list
		// that was made again.
		ListView lv = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		WebActivity browser = AppHost.page(main);
		String url = AppHost.server().url() + "/page.html";
		// The call carries a callbackId, title, summary and URL the way the page's dj bridge would
		// get them, and the browser then starts the composer read next.
		AppHost.dj(browser.getWebPrimaryFragment().getWebView())
				.forward("{\"callbackId\":\"f\",\"title\":\"Trip guide\",\"summary\":\"Where to stay\",\"url\":\"" + url + "\"}");
		AppHost.settle();
		Activity write = AppHost.next(browser);
		NewActivityTest.range(write, "Everyone");
		NewActivityTest.touch(write, R.id.topRightTV); // Publish
		NewActivityTest.runService();

		String id = NewActivityTest.newest().getFeedID();
		List<View> rows = new java.util.ArrayList<>();
		// Only children on screen are scanned, each mapped to its adapter position through
		// getFirstVisiblePosition. Exactly one of them may carry the new feed ID, so a card shown
		// twice fails here.
		for (int i = 0; i < lv.getChildCount(); i++) { // the rows on screen
			Object o = lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
			if (o instanceof MViewFeed && id.equals(((MViewFeed) o).getFeed().getFeedID())) {
				rows.add(lv.getChildAt(i));
			}
		}
		assertEquals(1, rows.size());
		cardOpens(rows.get(0).findViewById(R.id.form_ll), main, url);

		AppHost.touch(rows.get(0).findViewById(R.id.timeline_content));
		Activity detail = AppHost.next(main);
		// Touching the content can start more than one activity, so those queued before
		// DetailActivity are skipped.
		while (!(detail instanceof DetailActivity)) {
			detail = AppHost.next(main);
		}
		cardOpens(detail.findViewById(R.id.form_ll), detail, url);
	}
}
