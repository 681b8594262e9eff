/*
 * Drives the app under Robolectric through the global search screen and the topic app. Each test
 * signs in with AppHost.startMain and then enters from the portal, either by clicking its search
 * bar or by calling the page bridge's touchPortalTopic with a tag ID. Search results come back
 * from the WebView as javascript: URLs and bridge calls. Topic results are fragments in
 * ThemeFragment's child fragment manager: the by-time list is found by its tag, and each advanced
 * search adds a result page that is read as the last fragment. Feeds are seeded by copying the
 * first row of AppHost.server()'s feeds table and changing its ID, publish time or author before
 * the screen loads. posts and listIn turn any of these pages into a row count by finding its first
 * ListView.
 */
package com.cydetia.view.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.cydetia.view.app.ui.AppJobsTest.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetia.AppHost;
import com.cydetia.view.app.widget.MXWebView;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** Global search and topic apps, reached from the portal. */
public class SearchTopicJobsTest {

	@Test
	public void globalSearchKeepsHistoryTagsTakesScansAndOpensResults() {
		// Each test starts from a fresh sign-in, so the search URL below carries the signed-in
		// user's company and person IDs.
		MainActivity main = AppHost.startMain("alice", "alice123");
		portal(main).ll_search.performClick();
		GlobalSearchActivity search = (GlobalSearchActivity) opened(main, GlobalSearchActivity.class);
		WebView page = ((MXWebView) search.findViewById(R.id.global_webView)).getWebView();
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("?companyID=c1&personID=p1"));
		// Robolectric's WebView loads no page, so the client's onPageFinished is called by hand
		// with the last URL to let the activity act as if the page were ready.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // the page has loaded
		EditText term = search.findViewById(R.id.global_searchContentET);
		term.setText("sales");
		// onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key;
		// settle then runs queued work before the URL is read.
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
		// The term reaches the page as a javascript: URL that calls constructSearchEnter with the
		// term in single quotes.
		assertEquals("javascript:constructSearchEnter('sales')", shadowOf(page).getLastLoadedUrl());
		search.findViewById(R.id.global_scanInput).performClick();
		// The scan button starts an activity for result; its intent is taken from the shadow so
		// that the reply below can be matched to that request.
		Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
		// The activity copies the reply's "text" extra, here "order 42", into the search field.
		shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("text", "order 42"));
		assertEquals("order 42", term.getText().toString());
		// The field is emptied before the clear icon is pressed, and the screen must still show
		// "sales", the term searched earlier, as history.
		term.setText("");
		search.findViewById(R.id.global_searchClearContentIV).performClick();
		AppHost.settle();
		assertTrue(AppHost.text(search), AppHost.text(search).contains("sales"));
		// Calls showFeedDetail on the page's bridge object as the page's script would; the JSON
		// feed ID must arrive as the next activity's feedID extra.
		AppHost.dj(page).showFeedDetail("{\"feedID\":\"f1\"}");
		AppHost.settle();
		assertEquals("f1", shadowOf(search).getNextStartedActivity().getStringExtra("feedID"));
	}

	@Test
	public void topicAppListsPostsByTimeByTypeAndDateAndOpensWriting() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		// Opens the topic app through the portal bridge with tag m20; the screen that results is a
		// CommonActivity hosting ThemeFragment.
		AppHost.dj(portal(main).appView).touchPortalTopic("{\"tagID\":\"m20\"}");
		AppHost.settle();
		FragmentActivity topic = (FragmentActivity) opened(main, CommonActivity.class);
		ThemeFragment theme = fragment(topic, ThemeFragment.class);
		assertTrue(AppHost.text(topic), AppHost.text(topic).contains("Announcements"));
		// The by-time list is the child fragment tagged "time"; the test switches to the "type"
		// tag at its end.
		SubThemeFragment byTime = (SubThemeFragment) theme.getChildFragmentManager().findFragmentByTag("time");
		// Before any seeding, the topic lists exactly one post.
		assertEquals(1, posts(byTime));
		EditText field = byTime.getView().findViewById(R.id.editsearch); // the topic's search field, with its placeholder
		assertTrue(field.isShown());
		assertEquals("Search announcements", String.valueOf(field.getHint()));
		// deepCopy keeps the seeded row intact while the copy gets a new ID and a publish time of
		// now in yyyy-MM-dd HH:mm:ss.SSS, which falls inside this year's range used below.
		JsonObject today = AppHost.server().table("feeds").get(0).deepCopy(); // a post to the topic made today
		today.addProperty("feedID", "f9");
		today.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		// The feed is added after the list has loaded, so the count above stays 1 and only the
		// search below sees f9.
		AppHost.server().table("feeds").add(today);
		AppHost.touch(byTime.getView().findViewById(R.id.writeFeed));
		// The next activity started from the topic screen must be the write screen, and it must
		// carry the topic's preset tp1 as a serializable extra.
		Activity write = AppHost.next(topic); // the write screen of the app's preset
		assertEquals(NewActivity.class, write.getClass());
		assertEquals("tp1", ((TopicPreset) write.getIntent().getSerializableExtra("topicPreset")).gettID());
		assertTrue(AppHost.text(write), AppHost.text(write).contains("Announcements"));
		// The advanced search opens as an AdvancedSearchFragment in the same child fragment
		// manager.
		byTime.getView().findViewById(R.id.advancedsearch).performClick();
		AppHost.settle();
		View search = fragment(theme.getChildFragmentManager(), AdvancedSearchFragment.class).getView();
		// Worked count: the server now holds the seeded post and f9, and the year filter keeps
		// only f9, so the new result page lists 1.
		search.findViewById(R.id.btyear).performClick(); // this year: the 2024 post drops out
		search.findViewById(R.id.tventer).performClick();
		AppHost.settle();
		// Relies on getFragments listing the result page that the search added last.
		List<Fragment> pages = theme.getChildFragmentManager().getFragments();
		assertEquals(1, posts((SubThemeFragment) pages.get(pages.size() - 1)));
		// switchFragment is called directly, and the check is that the fragment tagged "type"
		// becomes visible.
		theme.switchFragment("type");
		AppHost.settle();
		assertTrue(theme.getChildFragmentManager().findFragmentByTag("type").isVisible());
	}

	@Test
	public void topicAdvancedSearchByPosterListsOnlyThatPostersPosts() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		// Seeded before the topic opens, so both the original post and the copy authored by p2
		// with ID f10 are on the server when the lists load.
		JsonObject bobs = AppHost.server().table("feeds").get(0).deepCopy(); // bob's post
		bobs.addProperty("feedID", "f10");
		bobs.addProperty("authorID", "p2");
		AppHost.server().table("feeds").add(bobs);
		AppHost.dj(portal(main).appView).touchPortalTopic("{\"tagID\":\"m20\"}");
		AppHost.settle();
		FragmentActivity topic = (FragmentActivity) opened(main, CommonActivity.class);
		ThemeFragment theme = fragment(topic, ThemeFragment.class);
		SubThemeFragment byTime = (SubThemeFragment) theme.getChildFragmentManager().findFragmentByTag("time");
		byTime.getView().findViewById(R.id.advancedsearch).performClick();
		AppHost.settle();
		View search = fragment(theme.getChildFragmentManager(), AdvancedSearchFragment.class).getView();
		// The poster button btcontact sits inside rlb, so rlb must be visible before the button is
		// clicked.
		assertEquals(View.VISIBLE, search.findViewById(R.id.rlb).getVisibility()); // the topic names publish_person
		search.findViewById(R.id.btcontact).performClick();
		// The contact button starts ScopeOptionActivity for a result from the topic activity, so
		// the reply is delivered there and not to the fragment.
		Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals(ScopeOptionActivity.class.getName(), pick.getComponent().getClassName());
		// Result code 2 with "result" and "resultselect" extras, both keyed by person ID p2, is
		// the reply the search fragment reads to set the poster.
		shadowOf(topic).receiveResult(pick, 2, new Intent() // the picker's answer
				.putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"}}")
				.putExtra("resultselect", "{\"p2\":{\"ID\":\"p2\",\"name\":\"Bob Li\"}}"));
		assertTrue(AppHost.text(topic).contains("Bob Li"));
		search.findViewById(R.id.tventer).performClick();
		AppHost.settle();
		List<Fragment> pages = theme.getChildFragmentManager().getFragments();
		// The newest fragment is the result page; its first row after the headers must be f10, the
		// only post by p2.
		ListView found = listIn(pages.get(pages.size() - 1).getView());
		assertEquals(1, posts((SubThemeFragment) pages.get(pages.size() - 1)));
		assertEquals("f10", ((com.cydetia.view.feed.model.MViewFeed) found.getAdapter().getItem(found.getHeaderViewsCount())).getFeed().getFeedID());
	}

	@Test
	public void topicWeekSearchListsThePostsSinceMonday() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Calendar monday = Calendar.getInstance();
		// Worked example with DAY_OF_WEEK running from Sunday=1 to Saturday=7: Monday gives
		// (2+5)%7=0 days back, Wednesday (4+5)%7=2 and Sunday (1+5)%7=6, each landing on the
		// Monday that starts the week.
		monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7)); // a week runs from Monday to Sunday
		// old keeps a reference to the seeded row so that its ID can be checked as absent; early
		// is the copy that gets changed.
		JsonObject old = AppHost.server().table("feeds").get(0), early = old.deepCopy(); // a post to the topic made on Monday
		early.addProperty("feedID", "f11");
		// The time part of the pattern is literal text, so the feed is stamped one second after
		// midnight on that Monday.
		early.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd 00:00:01.000").format(monday.getTime()));
		AppHost.server().table("feeds").add(early);
		// The finally block takes early out of the feeds table whether or not the assertions pass.
		try {
			AppHost.dj(portal(main).appView).touchPortalTopic("{\"tagID\":\"m20\"}");
			AppHost.settle();
			FragmentActivity topic = (FragmentActivity) opened(main, CommonActivity.class);
			ThemeFragment theme = fragment(topic, ThemeFragment.class);
			AppHost.touch(theme.getChildFragmentManager().findFragmentByTag("time").getView().findViewById(R.id.advancedsearch));
			View search = fragment(theme.getChildFragmentManager(), AdvancedSearchFragment.class).getView();
			AppHost.touch(search.findViewById(R.id.btweek)); // this week: Monday's post stays, the 2024 post drops out
			AppHost.touch(search.findViewById(R.id.tventer));
			List<Fragment> pages = theme.getChildFragmentManager().getFragments();
			ListView found = listIn(pages.get(pages.size() - 1).getView());
			// Adapter items that are not MViewFeed, such as header rows, are skipped, and each ID
			// is followed by a space.
			String ids = "";
			for (int i = 0; i < found.getAdapter().getCount(); i++) {
				if (found.getAdapter().getItem(i) instanceof com.cydetia.view.feed.model.MViewFeed) {
					ids += ((com.cydetia.view.feed.model.MViewFeed) found.getAdapter().getItem(i)).getFeed().getFeedID() + " ";
				}
			}
			// The trailing space stops one ID from matching as a prefix of another, so f1 is not
			// found inside "f11 ".
			assertTrue(ids, ids.contains("f11 ") && !ids.contains(old.get("feedID").getAsString() + " "));
		} finally {
			AppHost.server().table("feeds").remove(early);
		}
	}

	/**
	 * Counts data rows only. When a list has headers, the adapter's count includes the header and
	 * footer views, so 4 items with 2 headers and 1 footer give 1 post.
	 */
	private static int posts(SubThemeFragment list) {
		ListView posts = listIn(list.getView());
		return posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount();
	}

	/**
	 * Searches depth first and returns the first ListView in child order, or null when the tree
	 * has none; a view that is not a ViewGroup ends the loop at once.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

}
