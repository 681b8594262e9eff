/*
 * Helpers shared by the composer tests in this package, plus tests of the write popup, audience
 * picking, picture attachments and a long text. A composer opens either through
 * IntentUtil.openNewIntent (composer) or through the Feeds tab's write popup (fromPopup). The
 * tests then fill the text, pick a range with range and touchRow, and publish. Publishing only
 * queues an UploadService start, which runService finds and runs; newest then reads the result
 * from the server, and broadcasts collects the app's message broadcasts. touch, touchRow and
 * fromPopup act by touches where views show rather than by performClick, so the views must be
 * shown and laid out. Other test classes reuse tap, runService, newest and broadcasts.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.UnreadDotsTest;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.attach.MediaJobsTest;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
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
			// Started services form a queue. The loop pops them until the first UploadService,
			// discarding the others, and fails on assertNotNull if the queue empties first. A
			// later UploadService start stays queued for the next call.
			i = shadowOf(app).getNextStartedService();
			assertNotNull(i);
		} while (!UploadService.class.getName().equals(i.getComponent().getClassName()));
		// The service is created with the captured intent and given one start command with flags 0
		// and start ID 1.
		Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
		AppHost.settle();
		return i;
	}

	/** Taps the shown view with the text, as the user does. */
	public static boolean tap(android.view.View v, String text) {
		// Depth-first in child order, the first TextView whose whole text equals text is clicked.
		// Buttons are TextViews, so a button labelled Publish matches, while a partial text does
		// not.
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
		// Takes the first feed of the page that getUserFeed returns for community c1; it throws
		// when that page is empty.
		return ProviderFactory.getFeedHttpProvider(RuntimeEnvironment.getApplication())
				.getUserFeed(null, "c1", 1, 1, null, null).getContent().get(0);
	}

	static List<Intent> broadcasts(String type) {
		List<Intent> out = new java.util.ArrayList<>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// All outcome broadcasts share the action message and differ by their type extra.
			// Every match since the test began is kept, so two sends give, for example, two
			// message_in_sending.
			if ("message".equals(i.getAction()) && type.equals(i.getStringExtra("type"))) {
				out.add(i);
			}
		}
		return out;
	}

	/** The view with the id, in the window (title bar included), touched where it shows. */
	static void touch(Activity a, int id) {
		AppHost.touch(a.getWindow().getDecorView().findViewById(id));
	}

	/** The shown row of the list whose text has the words, scrolled to as the user swipes, touched. */
	public static void touchRow(android.widget.ListView list, String words) {
		for (int i = 0; i < list.getCount(); i++) {
			// Selecting each index scrolls the list so that row is on screen. Its view is then the
			// child at i minus the first visible position: with first visible position 3 and i =
			// 7, child 4. getChildAt returns null when that index is out of range.
			list.setSelection(i);
			AppHost.settle();
			android.view.View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (row != null && AppHost.text(row).contains(words)) {
				AppHost.touch(row);
				return;
			}
		}
		throw new AssertionError("no row " + words);
	}

	/** ✎ on the Feeds tab, then the write popup's cell of the preset touched: the composer it opens. */
	static Activity fromPopup(Activity main, String preset) throws InterruptedException {
		Thread.sleep(1000); // the page takes one tap of a view a second (BaseFragment.isFastClick)
		AppHost.touch(FeedFragmentTest.feedTab(main).getView().findViewById(R.id.writeFeed));
		android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.vp)).getChildAt(0);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (AppHost.text(page.getChildAt(i)).contains(preset)) {
				// Every cell whose text contains the preset is touched, not only the first.
				AppHost.touch(page.getChildAt(i).findViewById(R.id.click_ll)); // the cell's tap area
			}
		}
		return AppHost.next(main);
	}

	/** The title's range menu opened by touch and its option touched. */
	static void range(Activity a, String option) {
		// topbar_center opens the range menu, whose options are the rows of new_point_list.
		touch(a, R.id.topbar_center);
		touchRow((android.widget.ListView) a.findViewById(R.id.new_point_list), option);
	}

	@Test
	public void emptyPostPromptsThenPostsGoOutToTheRangesPickedByTouch() throws Exception {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		Activity a = fromPopup(main, "Daily report");
		assertTrue(AppHost.text(a), AppHost.text(a).contains("Daily report"));
		touch(a, R.id.topRightTV); // Publish, nothing written
		assertEquals(a.getString(R.string.new_ac_share_no_null), com.cydetia.view.me.ui.MeJobsTest.toast());
		((EditText) a.findViewById(R.id.weibo_et)).setText("Stand-up at nine");
		range(a, "Everyone");
		touch(a, R.id.topRightTV);
		runService();
		assertEquals("Stand-up at nine", SpannableUtil.getText(newest().getContent()));
		assertEquals(Integer.valueOf(0), newest().getRange().getType()); // everyone

		Activity b = fromPopup(main, "Daily report");
		((EditText) b.findViewById(R.id.weibo_et)).setText("Lunch at noon?");
		range(b, "Persons");
		touch(b, R.id.add_button);
		// peek keeps the request queued so AppHost.next can open the picker and receiveResult can
		// still match the result to it.
		Intent asked = shadowOf(b).peekNextStartedActivityForResult().intent;
		Activity people = AppHost.next(b);
		android.widget.ListView list = people.findViewById(R.id.personScopeSelectView).findViewById(R.id.contact_lv);
		touchRow(list, "Bob Li");
		touchRow(list, "Carol Zhao");
		touch(people, R.id.topRightTV); // Done
		shadowOf(b).receiveResult(asked, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		AppHost.settle();
		assertTrue(AppHost.text(b), AppHost.text(b).contains("Carol Zhao"));
		touch(b, R.id.topRightTV);
		assertEquals(0, runService().getIntExtra("messageType", -1));

		MFeed f = newest();
		assertEquals("Lunch at noon?", SpannableUtil.getText(f.getContent()));
		assertEquals(Integer.valueOf(1), f.getRange().getType()); // chosen persons only
		List<String> persons = new java.util.ArrayList<>();
		for (com.cydetia.mobile.esn.model.feed.MActionPerson p : f.getRange().getPersons()) {
			persons.add(p.getPersonID());
		}
		java.util.Collections.sort(persons);
		assertEquals("[p2, p3]", persons.toString());
		// broadcasts counts the whole test, so both posts are included: each gives one in-sending
		// and one success broadcast.
		assertEquals(2, broadcasts("message_in_sending").size());
		assertEquals(2, broadcasts("feed_message_send_success").size());
		// A toast may have no custom view. When it does and has the standard message text view,
		// that text must not equal the feed ID.
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) { // the page shows no feed ID
			android.widget.TextView shown = t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
			assertFalse(shown != null && f.getFeedID().contentEquals(shown.getText()));
		}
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

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures drawn where a finger touches them
	public void twoPicturesPickedOnThePhoneArePostedAndShowInTheRowTheDetailAndThePreview() throws Exception {
		// Two 64x48 JPEGs are written into the public DCIM/Camera folder, and their paths are
		// registered with MediaJobsTest.Media before it is set up as the MediaStore provider.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		MediaJobsTest.Media.images.clear();
		for (String name : new String[] {"a.jpg", "b.jpg"}) {
			File f = new File(dir, name);
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
				Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
				b.eraseColor(name.startsWith("a") ? 0xffcc3333 : 0xff3366cc); // red, blue
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			MediaJobsTest.Media.images.add(f.getPath());
		}
		Robolectric.setupContentProvider(MediaJobsTest.Media.class, MediaStore.AUTHORITY);
		Activity main = FeedFragmentTest.main("alice", "alice123");
		Activity a = fromPopup(main, "Daily report");
		((EditText) a.findViewById(R.id.weibo_et)).setText("Two photos of the stand");
		touch(a, R.id.button_attachment);
		touch(a, R.id.new_pic_ll);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The two picks come back as ClipData items with no getData URI, so the composer has to
		// read the clip to show two attachments.
		ClipData two = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1"));
		two.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/2")));
		Intent chosen = new Intent();
		chosen.setClipData(two);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, chosen);
		AppHost.settle();
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.new_attach_container)).getChildCount());
		range(a, "Everyone");
		touch(a, R.id.topRightTV);
		runService(); // its broadcast reaches the feed list
		assertEquals(2, newest().getPics().size());

		ListView list = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		View row = null;
		// Takes the first on-screen child whose text contains the post; row stays null if that row
		// is not on screen.
		for (int i = 0; i < list.getChildCount() && row == null; i++) {
			if (AppHost.text(list.getChildAt(i)).contains("Two photos of the stand")) {
				row = list.getChildAt(i);
			}
		}
		ViewGroup pics = row.findViewById(R.id.timeline_imgs);
		assertEquals(2, pics.getChildCount());
		// A height above 40 px shows the second picture was laid out, not just added.
		assertTrue(pics.getChildAt(1).isShown() && pics.getChildAt(1).getHeight() > 40);
		AppHost.touch(row.findViewById(R.id.timeline_content));
		Activity detail = AppHost.next(main);
		ViewGroup shown = detail.getWindow().getDecorView().findViewById(R.id.timeline_imgs);
		assertEquals(2, shown.getChildCount());
		AppHost.touch(shown.getChildAt(1));
		Activity preview = AppHost.next(detail);
		assertEquals(ImageActivity.class, preview.getClass());
		// The preview must open at position 1, the index of the second picture that was touched.
		assertEquals(1, preview.getIntent().getIntExtra("position", -1));
	}

	/** Whether the view shows whole inside its window, at least a finger high. */
	static boolean inWindow(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The view must be shown, at least 40 px high, and fit within the root view from top to
		// bottom. For example, a 48 px view at y 1900 in a 1920 px window fails, since 1948 >
		// 1920.
		return v.isShown() && v.getHeight() >= 40 && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
	}

	/** The activity the screen asked for last, by its class name. */
	static String asked(Activity a) {
		// Pops the next request made for a result, so successive calls read successive requests.
		return shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text laid out as a phone lays it out
	public void aLongTextScrollsAndTheToolbarStaysInTheWindowWhereItsButtonsOpenByTouch() throws Exception {
		Activity a = fromPopup(FeedFragmentTest.main("alice", "alice123"), "Daily report");
		StringBuilder text = new StringBuilder();
		// Forty sentences make the text taller than the edit box, so it can scroll.
		for (int i = 1; i <= 40; i++) {
			text.append("Sentence ").append(i).append(" of the weekly report. ");
		}
		EditText et = a.findViewById(R.id.weibo_et);
		et.setText(text);
		AppHost.settle();
		int[] at = new int[2];
		et.getLocationInWindow(at);
		// The finger goes down 10 px above the box's bottom edge and then moves up 10 px every 20
		// ms for ten steps, ending 100 px higher at 220 ms. Events enter at the root view so
		// normal touch dispatch reaches the EditText, and dragging up must leave getScrollY above
		// 0.
		float x = at[0] + et.getWidth() / 2f, y = at[1] + et.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		et.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) { // a finger pushing the text up
			et.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
		}
		et.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 100, 0));
		AppHost.settle();
		assertTrue(et.getScrollY() > 0);
		// After the scroll, each toolbar button must still sit wholly inside the window.
		for (int id : new int[] {R.id.button_attachment, R.id.button_face, R.id.button_at, R.id.button_topic, R.id.button_nav}) {
			assertTrue(a.getResources().getResourceEntryName(id), inWindow(a.findViewById(id)));
		}
		touch(a, R.id.button_attachment);
		assertTrue(inWindow(a.findViewById(R.id.new_pic_ll)) && inWindow(a.findViewById(R.id.new_voice_ll)));
		// Opening the face panel must not push the face button out of the window.
		touch(a, R.id.button_face);
		assertTrue(a.findViewById(R.id.faceGv).isShown() && inWindow(a.findViewById(R.id.button_face)));
		touch(a, R.id.button_at);
		assertEquals(AtOptionActivity.class.getName(), asked(a));
		touch(a, R.id.button_topic);
		assertEquals(TopicOptionActivity.class.getName(), asked(a));
		touch(a, R.id.button_nav);
		assertEquals(MapSelectActivity.class.getName(), asked(a));
	}
}
