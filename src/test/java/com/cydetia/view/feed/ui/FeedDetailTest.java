/*
 * Robolectric tests that drive the feed detail screen through its views and check both what it
 * shows and the rows of the test server reached through AppHost. Static helpers find and tap a
 * visible view by its exact text, open a detail by clicking a row in the feed tab, read the
 * comment list, filter server table rows, and send a comment through the composing screen and the
 * background service. Each test signs in with FeedFragmentTest.main before opening a detail, and
 * AppHost.settle is called after clicks before results are asserted.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A feed's detail screen: comments, likes, favorites, who liked/read, who can see, its counts, the menu (forward, delete). */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

	/** Taps the shown view with the text as the user does: its nearest clickable holder, or its list row. */
	static void tap(View root, String text) {
		// Fails with the searched text as its message when no visible match could be clicked, then
		// calls AppHost.settle before returning to the caller.
		assertTrue(text, tap(root, text, null, -1));
		AppHost.settle();
	}

	/**
	 * Depth-first search over the view tree. list and pos carry the nearest enclosing AdapterView
	 * and the row index, so a matching TextView with no clickable ancestor can fall back to an
	 * item click on that list.
	 */
	private static boolean tap(View v, String text, AdapterView<?> list, int pos) {
		// Invisible and gone views are skipped together with their whole subtree, since a user
		// could not tap them.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// Walks from the matched view up through its parents and clicks the first one with an
			// OnClickListener, so a tap on a label inside a clickable layout reaches that layout;
			// the click's result is returned.
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.hasOnClickListeners()) {
					return p.performClick();
				}
			}
			// No clickable ancestor: inside a list, performs an item click at the row index;
			// outside any list it returns false, and the search moves on to the next sibling.
			return list != null && list.performItemClick(v, pos, 0);
		}
		if (v instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) v;
			// Rows are built fresh from the adapter with no convertView rather than taken from
			// laid-out children, so rows off screen are still searched. Such a row has no parent,
			// so the ancestor walk stops at the row's root and otherwise falls back to
			// performItemClick.
			for (int i = 0; i < a.getAdapter().getCount(); i++) {
				if (tap(a.getAdapter().getView(i, null, a), text, a, i)) {
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			// Other containers are searched child by child in order, passing on the enclosing list
			// and row; the first successful click ends the whole search.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text, list, pos)) {
					return true;
				}
			}
		}
		return false;
	}

	static View dialog() {
		// Decor view of the most recently shown dialog, so a text search covers its whole window,
		// buttons included.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Opens the detail screen by tapping the feed's row in the feed tab. */
	static Activity open(Activity main, String content) {
		// The feed must already be among the items of the feed tab's list; if no item matches, the
		// method ends in an AssertionError carrying the content.
		ListView lv = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Only MViewFeed items are compared, by the plain text of their content, so other item
			// types in the timeline are passed over.
			if (a.getItem(i) instanceof MViewFeed && content.equals(SpannableUtil.getText(((MViewFeed) a.getItem(i)).getFeed().getContent()))) {
				// Clicks a freshly built row, relying on the row's own click handler to start the
				// detail.
				a.getView(i, null, lv).performClick();
				// Takes started activities from AppHost.next one by one and skips any that are not
				// a DetailActivity.
				while (true) {
					Activity d = AppHost.next(main);
					if (d instanceof DetailActivity) {
						return d;
					}
				}
			}
		}
		throw new AssertionError(content);
	}

	static List<String> comments(Activity detail) {
		// Collects MComment items of the detail list in adapter order, skipping other item types.
		// The tests expect the newest comment first.
		ListAdapter a = ((ListView) detail.findViewById(R.id.mulistview)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof MComment) {
				out.add(SpannableUtil.getText(((MComment) a.getItem(i)).getMessage()));
			}
		}
		return out;
	}

	static List<JsonObject> rows(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : AppHost.server().table(table)) {
			// Rows lacking the field are skipped rather than failing. The value is compared as a
			// string, so a numeric field matches its text form.
			if (o.has(field) && value.equals(o.get(field).getAsString())) {
				out.add(o);
			}
		}
		return out;
	}

	/** Writes the comment on the comment screen the detail opened and sends it through the queue. */
	static void comment(Activity detail, String text) {
		// Assumes the detail has just started the comment screen, which is taken as the next
		// started activity.
		Activity c = AppHost.next(detail);
		((EditText) c.findViewById(R.id.comment_et)).setText(text);
		c.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick(); // the bar is outside findViewById's content
		// The queued service intent must carry messageType 1; publishing a feed in the forward
		// test instead expects 0.
		assertEquals(1, NewActivityTest.runService().getIntExtra("messageType", -1));
	}

	@Test
	public void commentReplyThenDeleteOwnComment() {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		Activity d = open(main, "Welcome to the #company news# circle!");
		assertEquals("[Glad to be here]", comments(d).toString());

		// The bottom comment entry starts the comment screen that comment() takes next.
		d.findViewById(R.id.bottom_comment_ll).performClick();
		comment(d, "Thanks all");
		tap(d.findViewById(R.id.mulistview), "Glad to be here"); // reply to Carol
		comment(d, "Hi Carol");
		// Three rows for f1: the seeded comment and the two just sent. The reply is last, and its
		// toAuthorId is p3, the author of the tapped comment.
		List<JsonObject> sent = rows("comments", "objID", "f1");
		assertEquals(3, sent.size());
		assertEquals("p3", sent.get(2).get("toAuthorId").getAsString());
		// the service re-targets its "comment" Intent to "message" before the host delivers it, so reopen
		d = open(main, "Welcome to the #company news# circle!");
		assertEquals("[Hi Carol, Thanks all, Glad to be here]", comments(d).toString());

		ListView lv = d.findViewById(R.id.mulistview);
		// Finds the signed-in user's own comment by its text and long-presses that row, which
		// brings up the option dialog used next.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof MComment && "Thanks all".equals(SpannableUtil.getText(((MComment) lv.getAdapter().getItem(i)).getMessage()))) {
				View row = lv.getAdapter().getView(i, null, lv);
				new android.widget.FrameLayout(d).addView(row); // a row in its list
				row.performLongClick();
			}
		}
		// Two dialogs in turn: the option list, then a confirmation whose submit button deletes.
		// dialog() always reads the latest one.
		tap(dialog(), "Delete");
		tap(dialog(), d.getString(R.string.btn_submit));
		// The list drops the comment and the server goes from three f1 comments to two.
		assertEquals("[Hi Carol, Glad to be here]", comments(d).toString());
		assertEquals(2, rows("comments", "objID", "f1").size());
	}

	@Test
	public void likeUnlikeAndRollBackWhenTheFeedIsGone() {
		Activity d = open(FeedFragmentTest.main("alice", "alice123"), "Closed two orders today. #sales#");
		TextView state = d.findViewById(R.id.bottom_praise_text);
		// Each tap toggles. The first adds p1 to the feed's likes on the server and switches the
		// label to the liked text; the second removes p1 and restores the plain label.
		d.findViewById(R.id.bottom_praise_ll).performClick();
		AppHost.settle();
		assertEquals(d.getString(R.string.feed_detail_already_praise), state.getText().toString());
		assertTrue(rows("feeds", "feedID", "f2").get(0).get("likes").toString().contains("p1"));
		d.findViewById(R.id.bottom_praise_ll).performClick();
		AppHost.settle();
		assertEquals(d.getString(R.string.btn_praise), state.getText().toString());
		assertFalse(rows("feeds", "feedID", "f2").get(0).get("likes").toString().contains("p1"));

		AppHost.server().table("feeds").removeAll(rows("feeds", "feedID", "f2")); // deleted meanwhile: 404
		d.findViewById(R.id.bottom_praise_ll).performClick();
		AppHost.settle();
		assertEquals(d.getString(R.string.btn_praise), state.getText().toString()); // undone
		// After the failed like, the count line shows the praise label followed by " 0".
		assertEquals(d.getString(R.string.btn_praise) + " 0", ((TextView) d.findViewById(R.id.praise_num)).getText().toString());
	}

	@Test
	public void favoriteThenSeeWhoLikedAndWhoRead() {
		AppHost.server().table("settings").get(0).addProperty("visitShowType", 2); // readers shown
		Activity d = open(FeedFragmentTest.main("alice", "alice123"), "Welcome to the #company news# circle!");
		// Favoriting writes p1 into the feed's favorites on the server and switches the bottom
		// label.
		d.findViewById(R.id.bottom_fav_ll).performClick();
		AppHost.settle();
		assertEquals(d.getString(R.string.feed_detail_already_collect), ((TextView) d.findViewById(R.id.bottom_fav_text)).getText().toString());
		assertTrue(rows("feeds", "feedID", "f1").get(0).get("favorites").toString().contains("p1"));

		tap(d.findViewById(R.id.mulistview), "Bob Li"); // the likers row
		// Reads the text of the screen that the likers tap started.
		String likers = AppHost.text(AppHost.next(d));
		assertTrue(likers, likers.contains("Bob Li"));
		// The readers entry is found by its count followed by the read label. It is only looked
		// for after visitShowType was set to 2 at the start of the test.
		tap(d.findViewById(R.id.mulistview), "3" + d.getString(R.string.feed_detail_readed)); // Bob, Carol and now Alice
		String readers = AppHost.text(AppHost.next(d));
		assertTrue(readers, readers.contains("Carol Zhao") && readers.contains("Alice Wang"));
	}

	@Test
	public void detailShowsItsCountsAndAForwardReachesTheServer() {
		Activity main = FeedFragmentTest.main("bob", "bob123");
		Activity d = open(main, "Welcome to the #company news# circle!");
		assertEquals("Forward 0", ((TextView) d.findViewById(R.id.timeline_forward_num)).getText().toString()); // one space between word and count
		assertEquals("Comment 1", ((TextView) d.findViewById(R.id.timeline_comments_num)).getText().toString());

		// topbar_right starts the share screen for a result. The test builds that ShareActivity
		// from the same intent, presses forward and hands its result code and intent back to the
		// detail.
		d.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		Intent asked = shadowOf(d).getNextStartedActivityForResult().intent;
		Activity share = org.robolectric.Robolectric.buildActivity(com.cydetia.view.share.ui.ShareActivity.class, asked).setup().get();
		share.findViewById(R.id.share_forward).performClick();
		shadowOf(d).receiveResult(asked, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		// The detail then starts the composing screen for the forward.
		Activity write = AppHost.next(d);
		((EditText) write.findViewById(R.id.weibo_et)).setText("Forwarding this to the team");
		write.getWindow().getDecorView().findViewById(R.id.topbar_center).performClick(); // the audience: everyone
		// Picks the first entry of the new_point array in the audience list.
		tap(write.findViewById(R.id.new_point_list), write.getResources().getStringArray(R.array.new_point)[0]);
		NewActivityTest.tap(write.getWindow().getDecorView(), d.getString(R.string.btn_publish));
		// Publishing queues the post; the service intent for it carries messageType 0.
		assertEquals(0, NewActivityTest.runService().getIntExtra("messageType", -1));
		// The forward is found on the server by its feedIDFwd pointing at f1, and holds the typed
		// text as content.
		assertEquals("Forwarding this to the team", rows("feeds", "feedIDFwd", "f1").get(0).get("content").getAsString());
		// Looks up the forward's row in the main feed list by the new feed's id and checks the
		// embedded original shown inside it.
		View shown = FeedPagesTest.row(main, rows("feeds", "feedIDFwd", "f1").get(0).get("feedID").getAsString()).findViewById(R.id.feed_ll_fwd);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.feed_content_fwd).getVisibility()); // the original inside the forward
		assertEquals("Welcome to the #company news# circle!", ((TextView) shown.findViewById(R.id.timeline_content)).getText().toString());
		// Reopening the detail reads its counts again, so the forward count is now 1.
		d = open(main, "Welcome to the #company news# circle!");
		assertEquals("Forward 1", ((TextView) d.findViewById(R.id.timeline_forward_num)).getText().toString());
		JsonObject original = rows("feeds", "feedID", "f1").get(0);
		AppHost.server().table("feeds").remove(original); // its author deletes it
		assertEquals("0", NewActivityTest.newest().getFeedStatusFwd()); // the forward then tells it is deleted
		// Puts the removed original back into the feeds table.
		AppHost.server().table("feeds").add(original);
	}

	@Test
	public void menuDeletesOwnFeed() {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		// Posts a new feed first, so the delete acts on a feed the signed-in user wrote.
		NewActivityTest.post("Moving desks on Friday");
		Activity d = open(main, "Moving desks on Friday");
		d.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// Only checks that the share screen was started. Its delete choice is simulated by handing
		// RESULT_DELETE straight back to the detail.
		Intent share = shadowOf(d).getNextStartedActivity();
		assertNotNull(share);
		shadowOf(d).receiveResult(share, ShareUtils.RESULT_DELETE, new Intent());
		AppHost.settle();
		String asked = ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
		assertEquals(d.getString(R.string.prompt_feed_detail_message), asked);
		assertTrue(asked, asked.endsWith("?")); // the prompt asks whether to delete
		// Confirming finishes the detail and removes the feed's row from the server.
		tap(dialog(), d.getString(R.string.btn_submit));
		assertTrue(d.isFinishing());
		assertTrue(rows("feeds", "content", "Moving desks on Friday").isEmpty());
	}

	@Test
	public void aClosedDetailLetsGoOfItsReceiver() {
		FeedFragmentTest.main("alice", "alice123");
		// Builds the detail directly with feedID f1 rather than opening it through the feed tab.
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("feedID", "f1")).setup();
		AppHost.settle();
		// The top bar's left button finishes the activity; the controller then runs the remaining
		// lifecycle up to destroy.
		AppHost.touch(c.get().getWindow().getDecorView().findViewById(R.id.topbar_left));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// Any still-registered receiver whose class name starts with DetailActivity's name, the
		// activity itself or one of its inner classes, fails the test.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith(DetailActivity.class.getName()));
		}
	}
}
