/*
 * Drives the composer and the Feeds tab end to end under Robolectric, logging in through
 * FeedFragmentTest.main and sending through NewActivityTest's helpers, which run UploadService by
 * hand and read the newest feed back from the server. The first test inserts an @-mention through
 * AtOptionActivity and hands the picker's result back to the composer with receiveResult. It then
 * checks that the posted row turns the mention and the topic into exactly two clickable spans, and
 * follows each of them. The second test makes the send fail by pointing the static
 * Configuration.MOBILE_HOST at an unreachable host, puts it back, and resends from the failed
 * row's menu. Both read Robolectric's queues of started activities, services and broadcasts in the
 * order the app fills them, so each step has to consume what the step before it queued.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Feed jobs reached from the composer and the feed list: @-mention and topic links, resend of a failed post. */
@RunWith(RobolectricTestRunner.class)
public class FeedMoreJobsTest {

	@Test
	public void atMentionAndTopicOfThePostedTextAreLinksToThePersonAndTheTopicsFeeds() {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		// Each getNextStartedActivity call removes one queued intent, so the loop empties the
		// queue and the next activity read is the composer this test opens.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		IntentUtil.openNewIntent(main, null);
		Activity a = AppHost.next(main);
		EditText et = (EditText) a.findViewById(R.id.weibo_et);
		et.setText("Hi");
		et.setSelection(2);
		a.findViewById(R.id.button_at).performClick();
		// peek leaves the intent queued so AppHost.next can still open the picker, while this copy
		// is kept for receiveResult, which matches a result to the request by that intent.
		Intent started = shadowOf(a).peekNextStartedActivity();
		Activity at = AppHost.next(a);
		assertEquals(AtOptionActivity.class, at.getClass());

		ListView lv = (ListView) at.findViewById(R.id.contact_lv);
		ListAdapter ad = lv.getAdapter();
		boolean picked = false;
		// The loop stops at the first contact with the matching name, so only one row is clicked
		// even if the name repeats. picked stays false when no row matches, and the assertion
		// below then fails.
		for (int i = 0; i < ad.getCount() && !picked; i++) {
			Object o = ad.getItem(i);
			if (o instanceof ScopeModel && "Bob Li".equals(((ScopeModel) o).getName())) {
				picked = ad.getView(i, null, lv).performClick();
			}
		}
		assertTrue(picked);
		// topRightTV sits in the title bar outside the content view, hence the lookup through the
		// decor view. The picker must have finished and set its result before that result is fed
		// back to the composer.
		at.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		ShadowActivity s = shadowOf(at);
		assertTrue(at.isFinishing());
		shadowOf(a).receiveResult(started, s.getResultCode(), s.getResultIntent());
		assertTrue(et.getText().toString(), et.getText().toString().contains("@Bob Li"));
		et.append("on #sales#"); // typing goes on

		a.findViewById(R.id.add_button).performClick(); // audience: Bob, also @-named, and Carol
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, new Intent().putExtra("result",
				"{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"},\"p3\":{\"pID\":\"p3\",\"pName\":\"Carol Zhao\"}}"));
		NewActivityTest.tap(a.getWindow().getDecorView(), "Publish");
		NewActivityTest.runService();
		String c = NewActivityTest.newest().getContent();
		assertTrue(c, c.contains("@Bob Li"));

		// the row shows both as links: the topic opens its feeds, the name the person
		ListView feeds = (ListView) FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		Spanned text = null;
		String audience = null;
		for (int i = 0; i < feeds.getAdapter().getCount(); i++) {
			// Every matching row overwrites text and audience, so the last row with this content
			// wins. If no row matches, text stays null and the next assertion throws.
			if (feeds.getAdapter().getItem(i) instanceof MViewFeed && c.equals(((MViewFeed) feeds.getAdapter().getItem(i)).getFeed().getContent())) {
				android.view.View row = feeds.getAdapter().getView(i, null, feeds);
				text = (Spanned) ((TextView) row.findViewById(R.id.timeline_content)).getText();
				audience = ((TextView) row.findViewById(R.id.scope_name)).getText().toString();
			}
		}
		assertEquals("Hi @Bob Li on #sales#", text.toString());
		assertEquals("2" + a.getString(R.string.base_feed_view_person), audience); // Bob counted once
		// Each click starts one activity from main, and it is read right after the click so every
		// intent pairs with its span. The topic span's intent builds TopicActivity, whose list
		// must hold both this post and another post carrying #sales#. Any other span must open
		// PersonActivity for p2.
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
			link.onClick(feeds);
			Intent opened = shadowOf(main).getNextStartedActivity();
			if ("#sales#".contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) {
				Activity topic = Robolectric.buildActivity(TopicActivity.class, opened).setup().get();
				AppHost.settle();
				List<Object> listed = FeedFragmentTest.rows((ListView) topic.findViewById(R.id.topic_lv));
				assertTrue(listed.toString(), listed.contains(text.toString()) && listed.contains("Closed two orders today. #sales#"));
			} else {
				assertEquals(PersonActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals("p2", opened.getStringExtra("personID"));
			}
		}
		// Counted after the loop, so the loop cannot pass just by finding no spans at all.
		assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
	}

	@Test
	public void failedPostIsResentFromItsRowInTheFeedList() {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		ListView lv = (ListView) FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		IntentUtil.openNewIntent(main, null);
		Activity a = AppHost.next(main);
		((EditText) a.findViewById(R.id.weibo_et)).setText("Retry me");
		a.findViewById(R.id.add_button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2,
				new Intent().putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"}}"));
		// The old host is kept and restored right after the send, because MOBILE_HOST is static
		// and the resend below must reach the test server again.
		String host = Configuration.MOBILE_HOST;
		Configuration.MOBILE_HOST = "http://127.0.0.1:1"; // the network is down
		NewActivityTest.tap(a.getWindow().getDecorView(), "Publish");
		NewActivityTest.runService();
		Configuration.MOBILE_HOST = host;
		assertEquals(1, NewActivityTest.broadcasts("message_send_fail").size());

		ListAdapter ad = lv.getAdapter();
		int row = -1;
		for (int i = 0; i < ad.getCount(); i++) {
			// The last row whose getFailedFeed() returns 2 is taken. row stays -1 when no row
			// does, and the next assertion rejects that.
			if (ad.getItem(i) instanceof MViewFeed && ((MViewFeed) ad.getItem(i)).getFailedFeed() == 2) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		ad.getView(row, null, lv).findViewById(R.id.ib_failed_view).performClick();
		// Tapping the failure icon shows a dialog whose content_list rows are built through the
		// adapter. The row reading Resend is clicked with performItemClick so the list's item
		// listener runs.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			android.view.View v = menu.getAdapter().getView(i, null, menu);
			if ("Resend".equals(((android.widget.TextView) v.findViewById(R.id.popup_text)).getText().toString())) {
				menu.performItemClick(v, i, i);
			}
		}
		// The resend must queue a fresh UploadService start whose messageType extra is 0. After it
		// runs, the newest server feed holds the same text and exactly one success broadcast has
		// gone out.
		assertEquals(0, NewActivityTest.runService().getIntExtra("messageType", -1));
		assertEquals("Retry me", com.cydetia.view.other.util.SpannableUtil.getText(NewActivityTest.newest().getContent()));
		assertEquals(1, NewActivityTest.broadcasts("feed_message_send_success").size());
	}
}
