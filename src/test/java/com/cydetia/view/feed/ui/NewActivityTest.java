package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.UnreadDotsTest;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Writing a feed: the write popup's presets, audience, the send queue (UploadService) and its broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar below the page, as on a phone
public class NewActivityTest {

	public static Activity composer(String user, String password) {
		Activity main = FeedFragmentTest.main(user, password);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		IntentUtil.openNewIntent(main, null);
		return AppHost.next(main);
	}

	/** Runs the service the app started last with its intent; returns that intent. */
	public static Intent runService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		do { // skips services the main page started
			i = shadowOf(app).getNextStartedService();
			assertNotNull(i);
		} while (!UploadService.class.getName().equals(i.getComponent().getClassName()));
		Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
		AppHost.settle();
		return i;
	}

	/** Taps the shown view with the text, as the user does. */
	public static boolean tap(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (tap(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A public post by the logged-in user, sent straight to the server. */
	static void post(String content) {
		MFeed f = new MFeed();
		f.setContent(content);
		ProviderFactory.getFeedHttpProvider(RuntimeEnvironment.getApplication())
				.insertFeed(null, false, f, "c1", null, null, null, null, null, null, null, null);
	}

	static MFeed newest() {
		return ProviderFactory.getFeedHttpProvider(RuntimeEnvironment.getApplication())
				.getUserFeed(null, "c1", 1, 1, null, null).getContent().get(0);
	}

	static List<Intent> broadcasts(String type) {
		List<Intent> out = new java.util.ArrayList<>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("message".equals(i.getAction()) && type.equals(i.getStringExtra("type"))) {
				out.add(i);
			}
		}
		return out;
	}

	/** ✎ on the Feeds tab, then the write popup's cell of the preset touched: the composer it opens. */
	static Activity fromPopup(Activity main, String preset) throws InterruptedException {
		Thread.sleep(1000); // the page takes one tap of a view a second (BaseFragment.isFastClick)
		AppHost.touch(FeedFragmentTest.feedTab(main).getView().findViewById(R.id.writeFeed));
		android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.vp)).getChildAt(0);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (AppHost.text(page.getChildAt(i)).contains(preset)) {
				AppHost.touch(page.getChildAt(i).findViewById(R.id.click_ll)); // the cell's tap area
			}
		}
		return AppHost.next(main);
	}

	@Test
	public void postToChosenPersonsGoesThroughTheQueue() {
		Activity a = composer("alice", "alice123");
		((EditText) a.findViewById(R.id.weibo_et)).setText("Lunch at noon?");
		Intent picked = new Intent().putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"}}");
		a.findViewById(R.id.add_button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, picked);
		tap(a.getWindow().getDecorView(), "Publish");
		assertEquals(0, runService().getIntExtra("messageType", -1));

		MFeed f = newest();
		assertEquals("Lunch at noon?", SpannableUtil.getText(f.getContent()));
		assertEquals(Integer.valueOf(1), f.getRange().getType()); // chosen persons only
		assertEquals("p2", f.getRange().getPersons().get(0).getPersonID());
		assertEquals(1, broadcasts("message_in_sending").size());
		assertEquals(1, broadcasts("feed_message_send_success").size());
	}

	@Test
	public void everySeededPresetOfTheWritePopupOpensTheComposer() throws Exception {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		for (String preset : new String[] {"Announcements", "Daily report"}) {
			Activity composer = fromPopup(main, preset);
			assertEquals(NewActivity.class, composer.getClass());
			assertTrue(AppHost.text(composer), AppHost.text(composer).contains(preset));
		}
	}
}
