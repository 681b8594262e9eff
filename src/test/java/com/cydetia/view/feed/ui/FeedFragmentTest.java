/*
 * Tests the community tab as seeded users: the timeline from the server, load more, pull to
 * refresh, search and topic lists, a feed with a file, the plaza with its rank caches, and the
 * write popup. main logs in and returns the main screen, and feedTab switches to the feeds tab by
 * its tag. rows turns list items into plain text, and pull calls MListView's private listener as a
 * finger pull would. Layout tests swap in UnreadDotsTest's tab host shadows, and sometimes native
 * graphics, so positions and sizes are measured as on a device. The preset test restores the table
 * it extends.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.UnreadDotsTest;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The community tab: feed list (server, load more), plaza and its rank caches. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

	/** Logs in as the app does (image loader set up as the splash does) and returns the main screen. */
	static Activity main(String user, String password) {
		AppHost.start();
		return AppHost.next(AppHost.loginAs(user, password));
	}

	/** Taps the "Feeds" tab of the seeded bottom menu. */
	static Fragment feedTab(Activity main) {
		// mTabHost is static on MainActivity; "m2" is both the tab's tag and the tag of its
		// fragment.
		MainActivity.mTabHost.setCurrentTabByTag("m2");
		AppHost.settle();
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("m2");
	}

	static List<Object> rows(ListView lv) {
		List<Object> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o != null) // header and footer rows
			out.add(o instanceof MViewFeed ? SpannableUtil.getText(((MViewFeed) o).getFeed().getContent()) : o instanceof MFeed ? SpannableUtil.getText(((MFeed) o).getContent()) : o);
		}
		return out;
	}

	static void pull(MListView lv, boolean more) throws Exception {
		Field f = MListView.class.getDeclaredField("mListener");
		f.setAccessible(true);
		// The listener is private to MListView and read by reflection; more calls onLoadMore,
		// otherwise onRefresh, and settle lets the load finish.
		MListView.IXListViewListener l = (MListView.IXListViewListener) f.get(lv);
		if (more) {
			l.onLoadMore();
		} else {
			l.onRefresh();
		}
		AppHost.settle();
	}

	@Test
	public void tabShowsTimelineThenPlazaWhoseGroupCacheKeepsIds() throws Exception {
		Fragment tab = feedTab(main("alice", "alice123"));
		List<Object> feeds = rows((ListView) tab.getView().findViewById(R.id.timeline_lv));
		assertTrue(feeds.toString(), feeds.contains("Welcome to the #company news# circle!"));
		assertTrue(feeds.contains("Closed two orders today. #sales#"));

		tab.getView().findViewById(R.id.hotfeed).performClick();
		AppHost.settle();
		MListView plaza = tab.getView().findViewById(R.id.community_plaza_lv);
		pull(plaza, false); // pull-down reads the rank caches written by the first load
		List<String> heads = new ArrayList<>();
		String groupID = null;
		for (Object o : rows(plaza)) {
			if (o instanceof PlazaHead) {
				heads.add(((PlazaHead) o).getWidgetName());
			} else if (o instanceof MRankGroupView) {
				// The rank group row's first group; g1 proves the cached ids survived the reload.
				groupID = ((MRankGroupView) o).getGroups().get(0).getgID();
			}
		}
		assertEquals("[Hot feeds, Active people, Groups]", heads.toString());
		assertEquals("g1", groupID);
	}

	/** The words of the feed rows whose text shows inside the list's first screen. */
	static List<String> wordsOnScreen(ListView lv) {
		List<String> out = new ArrayList<>();
		// Location arrays hold x at index 0 and y at index 1, in window coordinates.
		int[] list = new int[2], text = new int[2];
		lv.getLocationInWindow(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.timeline_content);
			// isShown and a positive height leave out hidden rows and rows not laid out yet.
			if (t != null && t.isShown() && t.getHeight() > 0) {
				t.getLocationInWindow(text);
				// Only the bottom edge is checked: with the list at y 100 and height 800, a text
				// at y 850 and height 60 ends at 910, past 900, and is left out.
				if (text[1] + t.getHeight() <= list[1] + lv.getHeight()) {
					out.add(t.getText().toString());
				}
			}
		}
		return out;
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar below the page, as on a phone
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone draws it
	public void firstScreenShowsTwoPostsWordsAndThePullHeaderOnlyWhenPulled() {
		Activity main = main("alice", "alice123");
		MListView lv = feedTab(main).getView().findViewById(R.id.timeline_lv);
		assertEquals("[Closed two orders today. #sales#, Welcome to the #company news# circle!]", wordsOnScreen(lv).toString());
		int[] words = new int[2], buttons = new int[2];
		for (int i = 0; i < lv.getChildCount(); i++) { // a plain post: its words, then its buttons, no empty line between
			View row = lv.getChildAt(i), text = row.findViewById(R.id.timeline_content);
			if (text != null) {
				text.getLocationInWindow(words);
				row.findViewById(R.id.bottom_list).getLocationInWindow(buttons);
				// The text's bottom must equal the button bar's top exactly, so any gap or margin
				// fails.
				assertEquals(words[1] + text.getHeight(), buttons[1]);
			}
		}
		View header = lv.getAdapter().getView(0, null, lv);
		// Row 0 is the pull header, which has zero height at rest.
		assertEquals(0, header.getHeight());

		int[] at = new int[2];
		lv.getLocationInWindow(at);
		// The finger goes down at the list's horizontal middle, 100 pixels below its top.
		float x = at[0] + lv.getWidth() / 2f, y = at[1] + 100;
		long t = android.os.SystemClock.uptimeMillis();
		lv.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Twelve moves of 15 pixels, 20 ms apart, pull 180 pixels in all, matching the release at
		// y plus 180; idling the main looper between moves lets the header grow.
		for (int i = 1; i <= 12; i++) { // a finger pulling the list down
			lv.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + i * 15, 0));
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertTrue(header.getHeight() > 0 && header.isShown() && AppHost.text(main).contains(main.getString(R.string.pull_release_to_refresh)));
		// Releasing past the threshold starts the refresh, and settle lets it finish and close the
		// header.
		lv.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x, y + 180, 0));
		AppHost.settle();
		assertEquals(0, header.getHeight()); // refreshed, the header closes again
	}

	@Test
	public void loadMoreAppendsTheNextPageOnce() throws Exception {
		Activity main = main("carol", "carol123");
		// 21 posts with a page size of 20: the first page holds note 20 down to note 1, so note 0
		// only comes with the next page.
		for (int i = 0; i < 21; i++) {
			NewActivityTest.post("note " + i);
		}
		MListView lv = feedTab(main).getView().findViewById(R.id.timeline_lv);
		List<Object> first = rows(lv);
		assertEquals(20, first.size());
		assertTrue(first.contains("note 20") && !first.contains("note 0"));
		pull(lv, true);
		List<Object> all = rows(lv);
		assertTrue(all.contains("note 0"));
		// Equal first and last index means "note 1" occurs once; appending the first page again
		// would list it twice.
		assertEquals(all.indexOf("note 1"), all.lastIndexOf("note 1")); // the next page, not the first again
	}

	@Test
	public void searchAndATopicListShowTheMatchingFeeds() {
		Activity main = main("bob", "bob123");
		ListView lv = feedTab(main).getView().findViewById(R.id.timeline_lv);
		// The search box sits in one of the first three header rows; the loop stops at the first
		// row whose searchRL takes the click.
		for (int i = 0; i < 3; i++) { // the list's header rows
			View h = lv.getAdapter().getView(i, null, lv).findViewById(R.id.searchRL);
			if (h != null && h.performClick()) {
				break;
			}
		}
		Activity search = AppHost.next(main);
		EditText et = search.findViewById(R.id.search_et);
		et.setText("orders");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
		assertEquals("[Closed two orders today. #sales#]", rows((ListView) search.findViewById(R.id.search_lv)).toString());

		// as a tap on "#sales#" in a feed opens it (SpannableUtil)
		Intent topic = new Intent(main, TopicActivity.class).putExtra("topicID", "sales").putExtra("topicTitle", "#sales#");
		Activity t = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
		AppHost.settle();
		assertEquals("[Closed two orders today. #sales#]", rows((ListView) t.findViewById(R.id.topic_lv)).toString());
	}

	@Test
	public void aFeedWithAFileShowsItsRow() {
		Activity main = main("alice", "alice123");
		// The file row is added before the feed points at it by fileID "file-mp3".
		AppHost.server().table("files").add(JsonParser.parseString(
				"{fileID:'file-mp3',fileName:'Warehouse check.mp3',fileSuffix:'mp3',fileType:3,fileSize:2048,text:'ID3'}").getAsJsonObject());
		MFeed f = new MFeed();
		f.setContent("Recording from the warehouse");
		f.setFileID("file-mp3");
		// The feed is inserted into circle c1 before the tab opens, so the tab's first load brings
		// it in.
		ProviderFactory.getFeedHttpProvider(main).insertFeed(null, false, f, "c1", null, null, null, null, null, null, null, null);
		ListView lv = feedTab(main).getView().findViewById(R.id.timeline_lv);
		List<String> names = new ArrayList<>();
		// Only laid-out children are read, so the name must show on the first screen.
		for (int i = 0; i < lv.getChildCount(); i++) { // the rows on screen
			TextView name = lv.getChildAt(i).findViewById(R.id.attach_name);
			if (name != null && name.isShown()) {
				names.add(name.getText().toString());
			}
		}
		assertEquals("[Warehouse check.mp3]", names.toString());
	}

	/** The preset names the write popup shows. */
	private static List<String> names(View v, List<String> out) {
		// Depth first, every view with id new_name adds its text in layout order.
		if (v.getId() == R.id.new_name) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			names(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	@Test
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar below the page, as on a phone
	public void writePopupOffersFivePresets() {
		List<JsonObject> added = new ArrayList<>();
		// i from 3 to 5 gives ids tp93 to tp95 and seq 3 to 5, placing them after the seed's two
		// presets.
		for (int i = 3; i <= 5; i++) { // the seed's two, and three more the company set up
			added.add(JsonParser.parseString("{tID:'tp9" + i + "',cID:'c1',mID:'m21',tName:'Preset " + i + "',code:'shareInfo',seq:" + i + ",listStyle:1}").getAsJsonObject());
		}
		AppHost.server().table("topicPresets").addAll(added);
		// finally removes the added presets even when an assert fails, so the table is as before.
		try {
			Fragment tab = feedTab(main("alice", "alice123"));
			AppHost.touch(tab.getView().findViewById(R.id.writeFeed));
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			assertEquals("[Announcements, Daily report, Preset 3, Preset 4, Preset 5]", names(popup.getContentView(), new ArrayList<>()).toString());
			// three equal columns, rows of cells a finger can tap
			ViewGroup page = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.vp)).getChildAt(0);
			int[] at = new int[2];
			for (int i = 0; i < page.getChildCount(); i++) {
				View cell = page.getChildAt(i).findViewById(R.id.click_ll);
				cell.getLocationInWindow(at);
				// Each cell is one third of the page's width, in integer pixels.
				assertEquals(page.getWidth() / 3, cell.getWidth());
				// The column is i mod 3: cell 4 sits in column 1, at x equal to one cell width.
				assertEquals(i % 3 * cell.getWidth(), at[0]);
				// 48 density-independent pixels turned into pixels through the display density is
				// the least height allowed.
				assertTrue(cell.getHeight() >= 48 * cell.getResources().getDisplayMetrics().density);
			}
		} finally {
			AppHost.server().table("topicPresets").removeAll(added);
		}
	}
}
