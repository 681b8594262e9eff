/*
 * Drives voice and location features through Robolectric. Mic makes a stopped recorder leave 600
 * bytes in its output file, and the @Before hook gives every played clip a one-minute length;
 * together these make file sizes and player states predictable. composer opens the write screen
 * and back hands a finished screen's result to its starter. publish picks Bob as the recipient and
 * runs the send queue. Timing in the recorder and press-to-talk runs on real time, so seconds
 * sleeps for real and the touch helpers synthesise full down, move and up gestures. Later screens
 * read results off the shared server and feed list.
 */
package com.cydetia.view.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydetia.AppHost;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.DJRecorder;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.UnreadDotsTest;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** Voice (record, background music, preview, play a feed's clip) and location (pick, view, navigate) jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceMapJobsTest.Mic.class)
public class VoiceMapJobsTest {

	/** The phone's microphone: a recorder's output file gets 600 bytes of audio when it stops. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		/**
		 * Each stop appends 600 zero bytes to the output file, so two segments give 1200 bytes
		 * before joining.
		 */
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// Append mode keeps anything already written; an IOException becomes an AssertionError
			// so the test fails at the stop.
			try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
				out.write(new byte[600]);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Before
	public void player() {
		// MediaInfo(60000, 0) gives each source a 60000 ms length and no preparation delay, so
		// playback starts at once and stays in the playing state during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0)); // every clip plays a minute
	}

	/**
	 * Set by composer and by the voice-clip test so helpers and tests can reach the main page.
	 */
	private Activity main;

	/** The composer opened from the main page as the app does. */
	private Activity composer(String user, String password) {
		main = FeedFragmentTest.main(user, password);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		// Opens the composer the way the app does, with no extra argument; AppHost.next then
		// returns the started screen.
		IntentUtil.openNewIntent(main, null);
		return AppHost.next(main);
	}

	/** Hands the closed screen's result back to the screen that started it. */
	private static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The finished screen's own intent is used as the request, so the receiving screen gets
		// the result as if it had started that screen.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppHost.settle();
	}

	/** Sends the post to Bob through the send queue. */
	private static void publish(Activity compose) {
		compose.findViewById(R.id.add_button).performClick();
		// The recipient picker is answered with code 2 and a result naming person p2, Bob Li.
		shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), 2,
				new Intent().putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"}}"));
		// tap returns whether a Publish view was found and clicked, so a missing button fails
		// here.
		assertTrue(NewActivityTest.tap(compose.getWindow().getDecorView(), "Publish"));
		NewActivityTest.runService();
	}

	private static void seconds(long ms) {
		SystemClock.sleep(0);
		try {
			Thread.sleep(ms); // the recorder's timer and the press-to-talk clock run on real time
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Settling afterwards runs the timer updates that were posted while the real time passed.
		AppHost.settle();
	}

	private static Object field(Object o, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void click(Activity a, int id) {
		a.getWindow().getDecorView().findViewById(id).performClick();
		AppHost.settle();
	}

	/** The feed tab's row view of the feed with the text. */
	private static View row(Activity main, String content) {
		// Scans the adapter's items rather than the on-screen children and builds a fresh row with
		// getView; fails with the searched text if no feed matches.
		android.widget.ListView lv = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof com.cydetia.view.feed.model.MViewFeed && content.equals(com.cydetia.view.other.util.SpannableUtil.getText(((com.cydetia.view.feed.model.MViewFeed) o).getFeed().getContent()))) {
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		throw new AssertionError(content);
	}

	private static PoiItem poi(String title, double lat, double lng) {
		// The id comes from the title's length, so "Office Tower" becomes "B012"; the city set
		// here is later joined with the address.
		PoiItem p = new PoiItem("B0" + title.length(), new LatLonPoint(lat, lng), title, "88 Bund Rd");
		p.setCityName("Shanghai");
		return p;
	}

	@Test
	public void recordWithMusicPreviewThenPostAsAttachment() throws Exception {
		Activity compose = composer("alice", "alice123");
		// Granted up front so starting to record goes ahead without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		((EditText) compose.findViewById(R.id.weibo_et)).setText("Standup notes");
		click(compose, R.id.button_attachment);
		click(compose, R.id.new_record_ll);
		Activity record = AppHost.next(compose);
		assertTrue(record instanceof RecordActivity);

		// background music (the row shows for app code 020; its click is the same)
		click(record, R.id.tv_choose_bgm);
		Activity bgm = AppHost.next(record);
		FeedDetailTest.tap(bgm.getWindow().getDecorView(), "Happy");
		back(bgm, record);
		// The background player is read by reflection from the private field mPlayer, to check
		// that it loops.
		MediaPlayer music = (MediaPlayer) field(record, "mPlayer");
		assertTrue(music.isLooping());

		((EditText) record.findViewById(R.id.record_title)).setText("Standup");
		click(record, R.id.record_start_ll);
		assertTrue(music.isPlaying());
		// Each segment is held just over a second in real time, which gives the 00:02 length
		// checked below.
		seconds(1100);
		click(record, R.id.record_suspend_ll);
		assertEquals(DJRecorder.SUSPENDING, DJRecorder.mediaManager().getState());
		click(record, R.id.record_start_ll); // resumes into a new segment
		seconds(1100);
		click(record, R.id.record_stop_ll);
		assertEquals(DJRecorder.FINISHED, DJRecorder.mediaManager().getState());
		assertFalse(music.isPlaying());
		assertEquals(600 + 600 - 6, new File(DJRecorder.mediaManager().getFinalRecordPath()).length()); // joined, one header

		click(record, R.id.record_continue_ll); // listen
		assertEquals(DJPlayer.PLAYING, DJPlayer.player().getState());
		click(record, R.id.record_stop_play_ll);
		assertEquals(DJPlayer.NONE, DJPlayer.player().getState());

		// topRightTV finishes recording; the result names a file built from the title "Standup"
		// and the length shown as minutes and seconds.
		click(record, R.id.topRightTV);
		assertEquals((int) Constants.RECORD_FINISH, shadowOf(record).getResultCode());
		Intent done = shadowOf(record).getResultIntent();
		assertEquals(FileUtil.findUploadSound("Standup.mp3").getAbsolutePath(), done.getStringExtra("recordPath"));
		assertEquals("00:02", String.valueOf(done.getCharSequenceExtra("recordTimeLength")));
		back(record, compose);

		publish(compose);
		MFeed f = NewActivityTest.newest();
		assertEquals("Standup notes", com.cydetia.view.other.util.SpannableUtil.getText(f.getContent()));
		assertEquals("Standup.mp3", f.getFiles().get(0).getFileName()); // a recording goes as a file, press-to-talk as voice
		// 1194 is the joined file: 600 + 600 bytes from two stops, less 6 bytes for the second
		// segment's header.
		assertEquals(Long.valueOf(1194), f.getFiles().get(0).getFileSize());
	}

	@Test
	public void recordingAsksForTheMicrophoneAndNeedsASecond() throws Exception {
		AppHost.start();
		// Built directly without the permission granted, so the start click must ask for it
		// instead of recording.
		Activity record = org.robolectric.Robolectric.buildActivity(RecordActivity.class).setup().get();
		click(record, R.id.record_start_ll);
		assertFalse(DJRecorder.RECORDING == DJRecorder.mediaManager().getState());
		// The request uses code 4, and the same code is used to answer it below.
		assertEquals(4, shadowOf(record).getLastRequestedPermission().requestCode);
		record.onRequestPermissionsResult(4, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_GRANTED}); // the user allows: recording starts
		assertEquals(DJRecorder.RECORDING, DJRecorder.mediaManager().getState());

		// Stopping under a second is refused with a toast and recording goes on, so the done
		// button below is refused too.
		click(record, R.id.record_stop_ll); // under a second
		assertEquals(record.getString(R.string.record_ac_short), ShadowToast.getTextOfLatestToast());
		assertEquals(DJRecorder.RECORDING, DJRecorder.mediaManager().getState());
		click(record, R.id.topRightTV); // done while still recording: refused
		assertFalse(record.isFinishing());

		click(record, R.id.topbar_left); // leave: the discard prompt, then give up
		FeedDetailTest.tap(FeedDetailTest.dialog(), record.getString(R.string.btn_record_give_up));
		assertEquals(DJRecorder.NONE, DJRecorder.mediaManager().getState());
		assertTrue(record.isFinishing());

		// A fresh screen whose permission request is denied finishes at once.
		Activity denied = org.robolectric.Robolectric.buildActivity(RecordActivity.class).setup().get();
		denied.onRequestPermissionsResult(4, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(denied.isFinishing());
	}

	/** A finger pressed on the talk button where it shows; returns the press's time. */
	private static long press(View talk) {
		// The centre of the button in window coordinates, dispatched at the root so the touch
		// travels through the view tree as a finger would.
		int[] at = new int[2];
		talk.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + talk.getWidth() / 2f, at[1] + talk.getHeight() / 2f, 0));
		// The down time is returned so lift can use it to continue the same gesture.
		return t;
	}

	/** The pressed finger moved to (x, y) in the window and lifted there. */
	private static void lift(View talk, long t, float x, float y) {
		// The move and up event times are 1100 and 1150 ms after the down, all in one gesture that
		// ends at (x, y).
		talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, x, y, 0));
		talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1150, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger pressed on the talk button, held over a second, then moved to (x, y) in the window and lifted there. */
	private static void holdToTalk(View talk, float x, float y) {
		long t = press(talk);
		// The real wait is what makes the hold count as over a second.
		seconds(1100);
		lift(talk, t, x, y);
		AppHost.settle();
	}

	/** The recording popup's parts that show, by their words, each checked readable where a phone centres it, 75dp up, over the write screen. */
	private static String hint(View under) {
		// Idling the main looper lays out the popup so its size and visibility are real.
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View screen = under.getRootView();
		int x = (screen.getWidth() - popup.getWidth()) / 2;
		// For example, a 1080 px wide screen and a 600 px popup give x = 240; at density 2.625,
		// 75dp is 196 px up from the vertical centre.
		int y = (screen.getHeight() - popup.getHeight()) / 2 - (int) (75 * screen.getResources().getDisplayMetrics().density);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] {R.id.volume_length, R.id.volume_exp, R.id.voice_rcd_hint_tooshort_exp}) {
			TextView words = popup.findViewById(id);
			// Hidden texts are skipped; the shown ones are joined in id order with '|', such as
			// "00:03|Slide up to cancel|".
			if (words.isShown()) {
				assertTrue(words.getText().toString(), AppHost.readable(words, under, x, y));
				shown.append(words.getText()).append('|');
			}
		}
		return shown.toString();
	}

	/** The feed tab's row with the text, where it shows on the screen. */
	private static View shownRow(Activity main, String content) {
		android.widget.ListView list = FeedFragmentTest.feedTab(main).getView().findViewById(R.id.timeline_lv);
		// Only children on screen are searched, so the returned row has a real position that
		// touches can hit.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.text(list.getChildAt(i)).contains(content)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(content);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the panel laid out as a phone lays it out
	@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class}) // the tab bar below the page, as on a phone
	public void voiceReleasedOnThePopupIsDroppedAndOnTheButtonIsPostedAndItsRowPlaysIt() throws Exception {
		main = FeedFragmentTest.main("alice", "alice123");
		Activity compose = NewActivityTest.fromPopup(main, "Daily report");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		((EditText) compose.findViewById(R.id.weibo_et)).setText("Voice memo");
		AppHost.touch(compose.findViewById(R.id.button_attachment));
		View talk = compose.findViewById(R.id.new_voice_ll);
		android.view.ViewGroup clips = compose.findViewById(R.id.new_attach_container);
		View root = talk.getRootView();
		// held: the time and the cancel hint; slid up onto the popup (centred, 75dp above the middle) and lifted there: thrown away
		long t = press(talk);
		seconds(1100);
		String held = hint(talk);
		assertTrue(held, held.matches("00:0\\d\\|Slide up to cancel\\|"));
		// Lifted where the popup sits, centred and 75dp above the middle, so the clip is thrown
		// away: no attachment and no .amr file left in the upload folder.
		lift(talk, t, root.getWidth() / 2f, root.getHeight() / 2f - 75 * compose.getResources().getDisplayMetrics().density);
		AppHost.settle();
		assertEquals(0, clips.getChildCount());
		assertEquals(0, FileUtil.findUploadSound("").listFiles(f -> f.getName().endsWith(".amr")).length);
		int[] at = new int[2];
		talk.getLocationInWindow(at);
		// Pressed and released at once, which gives the too-short hint and keeps no clip.
		lift(talk, press(talk), at[0] + talk.getWidth() / 2f, at[1] + talk.getHeight() / 2f); // let go at once
		assertEquals("The recording is too short|", hint(talk));
		AppHost.settle();
		holdToTalk(talk, at[0] + talk.getWidth() / 2f, at[1] + talk.getHeight() / 2f); // lifted on the button: kept
		assertEquals(1, clips.getChildCount());
		// With one clip attached, a new press shows the refusal at once and no second clip is
		// added.
		press(talk); // a second clip: refused
		assertEquals("Only one voice clip can be added to a post|", hint(talk));
		AppHost.settle();
		assertEquals(1, clips.getChildCount());
		NewActivityTest.range(compose, "Everyone");
		NewActivityTest.touch(compose, R.id.topRightTV); // Publish
		NewActivityTest.runService();
		// The stored clip's file id names the downloaded file checked at the end.
		String soundID = NewActivityTest.newest().getSounds().get(0).getFileID();

		AppHost.touch(shownRow(main, "Voice memo").findViewById(R.id.voice_ll)); // downloads the clip, then plays it
		// Waits until the download ends and playback starts, since the row plays the clip only
		// after fetching it.
		AppHost.until(() -> DJPlayer.player().getState() == DJPlayer.PLAYING);
		assertEquals(DJPlayer.PLAYING, DJPlayer.player().getState());
		File got = FileUtil.findDownloadSound(soundID + ".mp3");
		assertEquals(600, got.length()); // the bytes the server holds
	}

	@Test
	public void pickPlaceFoundBySearchAndPostIt() {
		// Granted before the composer opens, so the location request the main page makes at start
		// can be answered by locationFix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity compose = composer("alice", "alice123");
		AppHost.locationFix(31.23, 121.47); // the fix the main page asked for at its start
		((EditText) compose.findViewById(R.id.weibo_et)).setText("Meet here");
		click(compose, R.id.button_nav);
		Activity select = AppHost.next(compose);
		click(select, R.id.searchRL);
		MapSearchActivity search = (MapSearchActivity) AppHost.next(select);
		EditText key = search.findViewById(R.id.search_et);
		key.setText("Office");
		// Starting the search reaches for AMap's service, which fails here with the network toast;
		// the result is then delivered by calling onPoiSearched directly.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.until(() -> search.getString(R.string.map_search_check_net).equals(ShadowToast.getTextOfLatestToast())); // AMap's server is not to be had here
		search.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("Office", "", ""), null, null, null, 20, 1,
				new ArrayList<>(Collections.singletonList(poi("Office Tower", 31.24, 121.48)))), 1000); // its answer, as AMap hands it on
		FeedDetailTest.tap(search.getWindow().getDecorView(), "Office Tower");
		// Results go back innermost first: the search screen to the place picker, then the picker
		// to the composer.
		back(search, select);
		back(select, compose);
		publish(compose);
		MLocation at = NewActivityTest.newest().getLbs().get(0);
		assertEquals("Office Tower", at.getName());
		// The stored address is the city joined to the address with no separator.
		assertEquals("Shanghai88 Bund Rd", at.getAddr());
		assertEquals("31.24,121.48", at.getLat() + "," + at.getLon());
	}

	@Test
	public void locationRowOpensMapWhoseWindowNavigates() throws Exception {
		Activity main = FeedFragmentTest.main("alice", "alice123");
		MLocation at = new MLocation();
		at.setName("Office Tower");
		at.setAddr("88 Bund Rd");
		at.setLat("31.24");
		at.setLon("121.48");
		MFeed f = new MFeed();
		f.setContent("Lunch spot");
		f.setLbs(Collections.singletonList(at));
		// The feed is inserted straight through the provider for community c1, so no composer is
		// needed; the drain below clears any screens this caused.
		ProviderFactory.getFeedHttpProvider(main).insertFeed(null, false, f, "c1", null, null, null, null, null, null, null, null);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the main page opened on its own
		}
		FeedDetailTest.tap(row(main, "Lunch spot"), "Office Tower");
		MapViewActivity map = (MapViewActivity) AppHost.next(main);
		// The marker is found by searching the map object, read by reflection, for a Marker up to
		// a depth of 8.
		Marker marker = AppHost.find(field(map, "aMap"), Marker.class, 8);
		View info = map.getInfoWindow(marker); // the marker's window, as the map asks for it
		assertTrue(AppHost.text(map), String.valueOf(((android.widget.TextView) info.findViewById(R.id.location_title)).getText()).equals("Office Tower"));
		info.findViewById(R.id.button_nav).performClick();
		// Navigation starts a geo URI carrying the marker's latitude, longitude and name as the
		// query.
		assertEquals("geo:31.24,121.48?q=Office Tower", shadowOf(map).getNextStartedActivity().getData().toString());

	}
}
