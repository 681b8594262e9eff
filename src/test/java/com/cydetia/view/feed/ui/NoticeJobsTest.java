/*
 * Drives alice's rich-text notice composer end to end against the in-process EsnServer. staffSetUp
 * seeds the preset, categories and SMS templates. notice() logs in, opens the topic picker and
 * taps the Notices tile. The composer is then filled through everyone, write and setting, and
 * publish taps Publish and reads back the stored feed row. Helpers share no state beyond the
 * server tables and Robolectric's latest popup and dialog, so each call reads whatever was shown
 * last. That means a helper must run right after the action that shows its popup or dialog.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.model.TopicPreset;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import esnserver.EsnServer;
import esnserver.Rows;

/** Rich-text notices: the topic-preset picker, the notice composer, sending as a role, SMS templates. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

	/** The community's staff set up a rich-text notice topic (sending as a role on), its categories and SMS templates. */
	static EsnServer staffSetUp() {
		EsnServer s = AppHost.server();
		// The seed runs only while richTextTypes is empty, so repeated calls from every test
		// return the same server without adding duplicate rows.
		if (s.table("richTextTypes").isEmpty()) {
			// Ties the tables together: menuID m20 on the categories matches this preset's mID,
			// and tagID tp9 on the templates matches its tID; openSendRoleName:1 is what lets the
			// composer offer sending as a role.
			add(s, "topicPresets", "{tID:'tp9',cID:'c1',mID:'m20',tName:'Notices',code:'sm.menu.richtext',seq:3,sendNotice:1,openSendRoleName:1}");
			add(s, "richTextTypes", "{typeID:'ty1',typedata:'Policy',menuID:'m20'}");
			add(s, "richTextTypes", "{typeID:'ty2',typedata:'Safety',menuID:'m20'}");
			// s8 is added before s9, so it is the template the composer picks first when SMS is
			// switched on, as smsTemplateChosenFromTheTopicsTemplatesGoesWithTheNotice expects.
			add(s, "smsTemplates", "{smsID:'s8',tagID:'tp9',content:'Please read the new notice.'}");
			add(s, "smsTemplates", "{smsID:'s9',tagID:'tp9',content:'Urgent: read the notice today.'}");
		}
		return s;
	}

	static void add(EsnServer s, String table, String json) {
		// Gson's JsonParser accepts the single-quoted, unquoted-key form used by the seed strings;
		// a malformed string throws here, before anything is stored.
		Rows.add(s, table, JsonParser.parseString(json).getAsJsonObject());
	}

	/** alice's notice composer, opened from the feed tab's write button and the topic picker. */
	static Activity notice() {
		staffSetUp();
		Activity main = FeedFragmentTest.main("alice", "alice123");
		// Draining the started-screen queue means the next screen read afterwards is the one this
		// helper opens, not one the main page launched at start-up.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		FeedFragmentTest.feedTab(main).getView().findViewById(R.id.writeFeed).performClick();
		// Settling lets the picker popup show before tapPreset looks for it as the latest popup.
		AppHost.settle();
		tapPreset("Notices");
		return AppHost.next(main);
	}

	/** Taps the preset's tile in the shown picker popup. */
	static void tapPreset(String name) {
		// The assertion guards against tapping an older popup that is already closed.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		ArrayList<View> found = new ArrayList<>();
		// The tile's text view sits beside its click target, so the first match's parent is
		// searched for click_ll; with no match, get(0) throws and the test fails there.
		w.getContentView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).findViewById(R.id.click_ll).performClick();
	}

	/** Sends to everyone, chosen from the composer's title menu. */
	static void everyone(Activity a) {
		// The title opens the audience menu; item 0 of new_point_list is the "everyone" choice.
		a.getWindow().getDecorView().findViewById(R.id.topbar_center).performClick();
		((ListView) a.findViewById(R.id.new_point_list)).performItemClick(null, 0, 0);
	}

	/**
	 * setText replaces each field, so calling this again in a loop overwrites the previous case
	 * instead of appending; weibo_et is the body.
	 */
	static void write(Activity a, String title, String summary, String body) {
		((EditText) a.findViewById(R.id.title_et)).setText(title);
		((EditText) a.findViewById(R.id.summary_et)).setText(summary);
		((EditText) a.findViewById(R.id.weibo_et)).setText(body);
	}

	/** Taps "Publish" and runs the send queue when the screen handed the notice to it. */
	static JsonObject publish(Activity a) {
		// The count taken first lets the later assertion prove exactly one new row was stored by
		// this publish.
		int before = AppHost.server().table("feeds").size();
		// Without the pause a second Publish in the same test would fall inside the one-second
		// window and be ignored.
		pause();
		NewActivityTest.tap(a.getWindow().getDecorView(), "Publish");
		AppHost.settle();
		// A screen that stays open refused the input (for example, a title too short), so null is
		// returned and the send queue is not run; callers assert on that null.
		if (!a.isFinishing()) {
			return null;
		}
		// The screen only hands the notice to the send queue; running the service is what stores
		// the feed on the server.
		NewActivityTest.runService();
		List<JsonObject> feeds = AppHost.server().table("feeds");
		assertEquals(before + 1, feeds.size());
		// The newest row is the last in the table, which the size check above shows is the one
		// just added.
		return feeds.get(feeds.size() - 1);
	}

	/** A second tap, not a double tap: screens drop a tap on the same view within a second of wall time. */
	static void pause() {
		try {
			// 1100 ms is just over the one-second window, and it is real time, so every publish
			// costs more than a second.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view of the settings popup (notify, SMS, role...) that the settings button shows. */
	static View setting(Activity a, int id) {
		// The first click opens the settings popup and the second closes it again; the view is
		// still returned, and later clicks and text reads act on that same view object.
		a.findViewById(R.id.push_skin).performClick();
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		a.findViewById(R.id.push_skin).performClick();
		return v;
	}

	@Test
	public void oneTopicOpensStraightAwayAndThePickerFollowsTheServer() {
		// Picks up the seeded preset tp9 on the shared server; other topics from community c1 are
		// taken out and restored below.
		EsnServer s = staffSetUp();
		Activity main = FeedFragmentTest.main("alice", "alice123");
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		View write = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.writeFeed);
		List<JsonObject> others = new ArrayList<>();
		// Collects every other topic of community c1 so that removing them leaves tp9 as the only
		// one.
		for (JsonObject t : s.table("topicPresets")) {
			if ("c1".equals(t.get("cID").getAsString()) && !"tp9".equals(t.get("tID").getAsString())) {
				others.add(t);
			}
		}
		s.table("topicPresets").removeAll(others); // staff close the other topics
		try {
			write.performClick(); // the picker shows the three known topics and asks the server again
			AppHost.settle();
			tapPreset("Notices");
			Intent first = shadowOf(main).getNextStartedActivity();
			assertEquals(NewPushActivity.class.getName(), first.getComponent().getClassName());
			// The composer is started with from=5 and the chosen preset serialised into the
			// intent.
			assertEquals(5, first.getIntExtra("from", 0));
			assertEquals("tp9", ((TopicPreset) first.getSerializableExtra("topicPreset")).gettID());

			// Needed because the second click hits the same write view within the one-second
			// window.
			pause();
			write.performClick(); // one topic left: its composer opens without the picker
			Intent second = shadowOf(main).getNextStartedActivity();
			assertEquals(NewPushActivity.class.getName(), second.getComponent().getClassName());
			assertEquals("tp9", ((TopicPreset) second.getSerializableExtra("topicPreset")).gettID());
		} finally {
			// Put back in finally so later tests see the full topic table even when an assertion
			// above fails.
			s.table("topicPresets").addAll(others);
		}
	}

	@Test
	public void richTextNoticeGoesThroughTheQueueWithTitleSummaryAndCategory() {
		Activity a = notice();
		everyone(a);
		write(a, "Office move on Monday", "Where to go from Monday", "We move to floor 5.");
		// tv_category opens the category dialog; position 1 is the second seeded category, ty2
		// "Safety", which the confirm button then applies.
		a.findViewById(R.id.tv_category).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The dialog's list is found by type, because its view id is not needed here.
		ListView types = (ListView) find(picker.getWindow().getDecorView(), ListView.class);
		types.performItemClick(null, 1, 1);
		NewActivityTest.tap(picker.getWindow().getDecorView(), a.getString(R.string.dialog_confirm));
		assertEquals("Safety", ((TextView) a.findViewById(R.id.tv_category)).getText().toString());

		JsonObject f = publish(a);
		// Checks the stored row, not the screen: the type code, the three text fields, a template
		// id, the chosen category and the preset all come back from the server.
		assertEquals("13", f.get("infoType").getAsString());
		JsonObject text = f.getAsJsonObject("text");
		assertEquals("Office move on Monday", text.get("title").getAsString());
		assertEquals("Where to go from Monday", text.get("summary").getAsString());
		assertEquals("We move to floor 5.", text.get("content").getAsString());
		assertTrue(text.has("templateID"));
		assertEquals("ty2", f.get("setRichTypeID").getAsString());
		assertEquals("tp9", f.get("topicPresetID").getAsString());
		// Exactly one success broadcast is expected for the single send.
		assertEquals(1, NewActivityTest.broadcasts("feed_message_send_success").size());
	}

	@Test
	public void noticeNeedsATitleOfFiveABodyAndASummary() {
		Activity a = notice();
		everyone(a);
		// Each row is title, summary, body and the expected message: "Move" is below the
		// five-character minimum, the empty body is missing, and a summary of one space counts as
		// missing.
		String[][] cases = {
				{"Move", "Where", "Body", a.getString(R.string.new_push_title_min)},
				{"Office move", "Where", "", a.getString(R.string.new_push_content_null)},
				{"Office move", " ", "Body", a.getString(R.string.new_push_summary_null)}};
		for (String[] c : cases) {
			write(a, c[0], c[1], c[2]);
			// The refused send keeps the screen open, so publish returns null and the dialog text
			// is checked for the expected message.
			assertNull(publish(a));
			assertTrue(dialogText(), dialogText().contains(c[3]));
			// The dialog is dismissed so the next case's dialog is the one dialogText reads.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// "Office" has six characters, so this last case passes every check and is stored.
		write(a, "Office", "Where", "Body");
		assertEquals("Office", publish(a).getAsJsonObject("text").get("title").getAsString());
	}

	@Test
	public void sentAsAChosenRole() {
		Activity a = notice();
		everyone(a);
		write(a, "Office move on Monday", "Where to go", "We move to floor 5.");
		// iv_role_send in the settings popup opens the role screen, which is possible only because
		// the preset has openSendRoleName set.
		setting(a, R.id.iv_role_send).performClick();
		// Peeked rather than taken, so AppHost.next can still open the same intent while it is
		// kept to deliver the result.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		Activity roles = AppHost.next(a);
		assertEquals(RoleOptionActivity.class, roles.getClass());
		ListView lv = (ListView) roles.findViewById(R.id.organizationScopeSelectView).findViewById(R.id.contact_lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ScopeModel && "Manager".equals(((ScopeModel) o).getName())) {
				// Builds a fresh row view for the Manager item and clicks it, which makes the role
				// screen finish with its result.
				lv.getAdapter().getView(i, null, lv).findViewById(R.id.rl_content).performClick();
			}
		}
		assertTrue(roles.isFinishing());
		assertEquals(5, shadowOf(roles).getResultCode());
		// The role screen's result code 5 and intent are handed back by hand; the published feed
		// must then carry role r1 named Manager.
		shadowOf(a).receiveResult(asked, 5, shadowOf(roles).getResultIntent());

		JsonObject f = publish(a);
		assertEquals("r1", f.get("senderRoleID").getAsString());
		assertEquals("Manager", f.get("senderRoleName").getAsString());
	}

	@Test
	public void smsTemplateChosenFromTheTopicsTemplatesGoesWithTheNotice() {
		Activity a = notice();
		everyone(a);
		write(a, "Office move on Monday", "Where to go", "We move to floor 5.");
		// Switching SMS on fills in the topic's first template, s8; settle lets that update run
		// before it is read.
		setting(a, R.id.push_message).performClick(); // SMS on: the topic's first template
		AppHost.settle();
		// The popup is reopened only to read the view; because it is the same object, its text
		// later shows the second choice.
		TextView chosen = (TextView) setting(a, R.id.tv_message_content);
		assertEquals("Please read the new notice.", chosen.getText().toString());

		setting(a, R.id.rl_message_content).performClick();
		Intent asked = shadowOf(a).peekNextStartedActivity();
		Activity sms = AppHost.next(a);
		// The template screen's counter text must equal the sms_size string formatted with 100.
		assertEquals(a.getString(R.string.sms_size, 100), ((TextView) sms.findViewById(R.id.tv_sms_count)).getText().toString());
		ListView lv = (ListView) sms.findViewById(R.id.sms_lv);
		int second = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Null items are skipped; if s9 is absent, second stays -1 and the click below picks
			// no template.
			if (o != null && "s9".equals(((MyFeedSms) o).getSmsID())) {
				second = i;
			}
		}
		lv.performItemClick(null, second, second);
		// Result code 1111 from the template screen is handed back to the composer, which changes
		// the shown text to s9's content.
		assertEquals(1111, shadowOf(sms).getResultCode());
		shadowOf(a).receiveResult(asked, 1111, shadowOf(sms).getResultIntent());
		assertEquals("Urgent: read the notice today.", chosen.getText().toString());

		assertEquals("s9", publish(a).get("smsID").getAsString());
	}

	/**
	 * Depth-first search that checks v itself, then its children in order, returning the first
	 * match or null if the tree has none.
	 */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Joins the text of every TextView in the latest dialog, one per line, so a message can be
	 * found whichever view holds it.
	 */
	static String dialogText() {
		StringBuilder out = new StringBuilder();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		return out.toString();
	}

	static void collect(View v, StringBuilder out) {
		// Buttons are TextViews too, so their labels end up in the collected text alongside the
		// message.
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
