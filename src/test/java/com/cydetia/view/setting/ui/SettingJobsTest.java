/*
 * Robolectric tests for the settings screen that main's "me" tab opens. Each test starts main as a
 * user through AppHost.startMain and reaches settings with settings(). Switch and language state
 * is read back from CacheAppData, and server data from AppHost.server() tables. opened() and
 * started() sum up the next started activity as its class name and "web_url" extra. submit() acts
 * as the browser and posts a page's form straight to the in-process server. shown() and hold() use
 * real touch events on views scrolled into the window, while password() and draw() fill in the
 * password page and the pattern lock. Tests that change a server row put its value back in a
 * finally block.
 */
package com.cydetia.view.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.MeJobsTest;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.secondaryverification.PasswordActivity;
import com.cydetia.view.other.secondaryverification.SettingGraphicActivity;
import com.google.gson.JsonObject;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import esnserver.Rows;

/** Settings jobs from the "me" tab's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * Switches main to the "me" tab by its code, taps the top-bar right button and returns the
	 * activity that tap started.
	 */
	private static Activity settings(MainActivity main) {
		MainActivity.mTabHost.setCurrentTabByCode("header.bottomMenu.atMe");
		AppHost.settle();
		main.findViewById(R.id.topbar_right).performClick();
		return AppHost.next(main);
	}

	@Test
	public void switchesAreKeptPerPersonOrForAllAndLogoutReturnsToLogin() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		// per person, on until switched off
		assertTrue(setting.findViewById(R.id.sound_switch_iv).isSelected());
		setting.findViewById(R.id.sound_switch_iv).performClick();
		setting.findViewById(R.id.flow_switch_iv).performClick();
		// Both keys carry the person-id prefix "p1_". The default of 1 passed to the read means a
		// 0 can only come from a stored value.
		assertEquals(0, CacheAppData.readInt(main, "p1_SoundMode", 1));
		assertEquals(0, CacheAppData.readInt(main, "p1_SaveTrafficMode", 1));
		assertFalse(setting.findViewById(R.id.sound_switch_iv).isSelected());
		// for all users, off until switched on
		setting.findViewById(R.id.input_switch_iv).performClick();
		// This key has no person prefix, and its default is 0, so reading 1 proves the value was
		// written.
		assertEquals(1, CacheAppData.readInt(main, "securityInputMode", 0));
		// a new visit shows what was kept
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.sound_switch_iv).isSelected());
		assertTrue(again.findViewById(R.id.input_switch_iv).isSelected());

		setting.findViewById(R.id.logout_bt).performClick();
		MeJobsTest.confirm();
		// Confirming logout starts the login screen and clears the stored token.
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(DJCacheUtil.readToken());
	}

	@Test
	public void languageIsSavedAndTheAppRestartsAtTheSplash() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		setting.findViewById(R.id.rl_language_switch).performClick();
		Activity language = AppHost.next(setting);
		language.findViewById(R.id.rl_zh).performClick();
		language.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// Picking Chinese and tapping the top-bar button stores "zh_CN", then restarts the app at
		// the splash screen.
		assertEquals("zh_CN", CacheAppData.read(main, "language"));
		Intent next = shadowOf(language).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// the next screen is built in the chosen language
		Activity restarted = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("zh", restarted.getResources().getConfiguration().locale.getLanguage());
	}

	/** Taps the row; the page it opened and its address. */
	private static String opened(Activity a, int row) {
		a.findViewById(row).performClick();
		return started(a);
	}

	/**
	 * Concatenating a missing "web_url" extra gives the text "null", as the About row's check
	 * expects.
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getClassName() + " " + i.getStringExtra("web_url");
	}

	@Test
	public void eachRowOpensItsPageAndAboutLongPressOpensDeveloperOptions() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		String web = WebActivity.class.getName() + " ";
		// The modify page's address gets the signed-in person's id, p1, added as a query
		// parameter.
		assertEquals(web + Configuration.getWebUrl(main, R.string.modify) + "?personID=p1", opened(setting, R.id.alter_rl));
		assertEquals(web + main.getString(R.string.privacy_detail_url), opened(setting, R.id.privacypolicy_rl));
		assertEquals(web + main.getString(R.string.userAgreement_url), opened(setting, R.id.userAgreement_rl));
		for (int page : new int[] {R.string.privacy_detail_url, R.string.userAgreement_url}) { // pages the app ships, with words
			// Strips the asset-URL prefix from each shipped page's address to get a path for
			// AssetManager.open.
			try (java.io.InputStream in = main.getAssets().open(main.getString(page).replace("file:///android_asset/", ""))) {
				// The page must contain a paragraph that starts with a word character followed by
				// at least 40 characters other than '<', that is, real text.
				assertTrue(new String(in.readAllBytes(), "UTF-8").matches("(?s).*<p>\\w[^<]{40,}</p>.*"));
			}
		}
		String address = BaseConfiguration.getWebHost(main) + "/web/person/address?access_token=" + DJCacheUtil.readToken();
		assertEquals(web + address, opened(setting, R.id.my_address_rl));
		// The address page must load and accept an "addr" value, which then appears in the first
		// persons row on the server.
		assertTrue(submit(address, "addr", "Room 5, Head office").startsWith("200")); // the page opens and keeps the address
		assertEquals("Room 5, Head office", Rows.of(AppHost.server(), "persons").get(0).get("addr").getAsString());
		assertEquals(web + "file:///android_asset/feedback.html?screemShot=0", opened(setting, R.id.feedback_rl));
		// The About row opens an activity with no "web_url" extra.
		assertEquals(AboutActivity.class.getName() + " null", opened(setting, R.id.about_rl));
		setting.findViewById(R.id.intro_rl).performClick();
		Intent intro = shadowOf(setting).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		// The intro screen gets an array of background names, and the first one must be
		// "intro_bg_1".
		assertEquals("intro_bg_1", intro.getStringArrayExtra("background")[0]);

		// Developer options stay hidden until About is long-pressed.
		assertEquals(View.GONE, setting.findViewById(R.id.ll_developeroptions).getVisibility());
		setting.findViewById(R.id.about_rl).performLongClick();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_developeroptions).getVisibility());
		setting.findViewById(R.id.rl_developeroptions).performClick();
		Activity developer = AppHost.next(setting);
		assertTrue(AppHost.text(developer).contains(main.getString(R.string.setting_h5debug))); // the switch's word
		AppHost.touch(developer.findViewById(R.id.h5debug_switch_iv));
		// The H5 debug switch stores "1" under "h5debugmode".
		assertEquals("1", CacheAppData.read(main, "h5debugmode"));
	}

	/** The host's WebView drops the debugging switch: this keeps what the app set last. */
	@Implements(WebView.class)
	public static class WebDebugging extends ShadowWebView {
		static boolean on;

		@Implementation
		public static void setWebContentsDebuggingEnabled(boolean enabled) {
			on = enabled;
		}
	}

	@Test
	@Config(shadows = WebDebugging.class)
	public void debugWebPagesSwitchTurnsWebPageDebuggingOnAndOff() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		// Debugging is off before developer options have ever been used.
		assertFalse(WebDebugging.on);
		// The long press is made with real touch events held past the long-press timeout, unlike
		// performLongClick.
		hold(setting.findViewById(R.id.about_rl)); // developer mode
		// The first pass turns debugging on and the second turns it off. Each time, the web page
		// opened next must see the new value.
		for (boolean on : new boolean[] {true, false}) {
			// Each row is brought into the window before it is touched.
			shown(setting.findViewById(R.id.rl_developeroptions));
			AppHost.touch(setting.findViewById(R.id.rl_developeroptions));
			Activity developer = AppHost.next(setting);
			AppHost.touch(developer.findViewById(R.id.h5debug_switch_iv));
			developer.finish();
			shown(setting.findViewById(R.id.privacypolicy_rl));
			AppHost.touch(setting.findViewById(R.id.privacypolicy_rl));
			assertTrue(AppHost.next(setting) instanceof WebActivity); // the next web page
			assertEquals(on, WebDebugging.on);
		}
	}

	/** Scrolled to, as a finger does, so that the view shows in the window. */
	private static void shown(View v) {
		// With immediate set to true, the parents scroll the whole view into the visible area
		// before settle() runs.
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		AppHost.settle();
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void hold(View v) {
		shown(v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Touches the centre of the view in window coordinates, and the events go to the root view
		// as a real finger's would.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Runs the main looper for the long-press timeout plus 100ms, so the long-press callback
		// fires before the finger lifts.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
		AppHost.settle();
	}

	@Test
	public void clearingTheCacheShowsItsSizeBeforeAndNoneAfter() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		// A 3000-byte file in the download folder ensures there is cache to report and later
		// remove.
		File kept = new File(FileUtil.getDownloadFolder(), "old.pdf");
		kept.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(kept)) {
			out.write(new byte[3000]);
		}
		Activity setting = settings(main);
		String label = main.getString(R.string.setting_clear_cache);
		TextView size = setting.findViewById(R.id.cache_tv);
		// Before clearing, the label is followed by a size in parentheses that contains at least
		// one digit.
		assertTrue(size.getText().toString(), size.getText().toString().matches(java.util.regex.Pattern.quote(label) + "\\(.*\\d.*\\)"));
		setting.findViewById(R.id.cache_rl).performClick();
		MeJobsTest.confirm();
		// After confirming, the label stands alone and the file is gone.
		assertEquals(label, size.getText().toString());
		assertFalse(kept.exists());
	}

	@Test
	public void newVersionIsOfferedOnlyWhenTheServerHasOne() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		setting.findViewById(R.id.new_version_rl).performClick();
		AppHost.settle();
		// With no release row on the server, the check reports that the app is up to date.
		assertEquals(main.getString(R.string.update_latest), MeJobsTest.toast());

		// A release row for version 2.0.0 that names an APK file id.
		JsonObject release = new JsonObject();
		release.addProperty("version", "2.0.0");
		release.addProperty("content", "Faster feeds");
		release.addProperty("fileID", "file-apk-1");
		Rows.add(AppHost.server(), "releases", release);
		Thread.sleep(1001);
		setting.findViewById(R.id.new_version_rl).performClick();
		AppHost.settle();
		// The dialog title must include the new version number.
		assertEquals(main.getString(R.string.update_found, "2.0.0"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		MeJobsTest.confirm();
		Intent install = shadowOf(setting).getNextStartedActivity();
		// Confirming starts an intent typed as an Android package archive, which installs the APK.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void phoneIsChangedOnItsPageAndWeChatNeedsItsApp() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		setting.findViewById(R.id.bind_account_rl).performClick();
		Activity bind = AppHost.next(setting);
		// The phone row shows as already bound.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_phone_done).getVisibility());
		bind.findViewById(R.id.bind_phone_rl).performClick();
		MeJobsTest.pick(0);
		// peek leaves the intent in the queue, so started() can still consume it and check its
		// class and address.
		Intent asked = shadowOf(bind).peekNextStartedActivityForResult().intent;
		// The change-phone address is the configured URL with "access_token=" and the current
		// token appended.
		assertEquals(WebActivity.class.getName() + " " + Configuration.getWebUrl(main, R.string.url_goToChangePhone) + "access_token="
				+ DJCacheUtil.readToken(), started(bind));
		assertTrue(bind.findViewById(R.id.bind_wx_rl).isShown()); // regWeixin_switch
		JsonObject alice = Rows.of(AppHost.server(), "persons").get(0);
		try {
			assertTrue(submit(asked.getStringExtra("web_url"), "mobile", "13900000001").startsWith("200"));
			// Result code 0 with no data, as when the user comes back from the page. The screen
			// then reads the binding again and caches the new number under "phone_num".
			shadowOf(bind).receiveResult(asked, 0, null); // back from the page: the binding is read again
			AppHost.settle();
			assertEquals("13900000001", DJCacheUtil.read("phone_num"));
		} finally {
			// Puts alice's original mobile number back on the server's row object, even if an
			// assertion failed.
			alice.addProperty("mobile", "13800000001");
		}
		bind.findViewById(R.id.bind_wx_rl).performClick();
		// Tapping the WeChat row only shows a toast saying WeChat is not supported.
		assertEquals(main.getString(R.string.bind_account_nonsupport_wechat), MeJobsTest.toast());
	}

	@Test
	public void changePasswordPageKeepsTheNewPasswordOnlyAfterTheRightOldOne() throws Exception {
		MainActivity main = AppHost.startMain("carol", "carol123");
		Activity setting = settings(main);
		setting.findViewById(R.id.alter_rl).performClick();
		WebActivity page = (WebActivity) AppHost.next(setting);
		// The address comes from what the page's WebView actually loaded.
		String url = shadowOf(page.getWebPrimaryFragment().getWebView()).getLastLoadedUrl();
		try {
			String refused = submit(url, "oldPassword", "wrong", "newPassword", "carol456");
			// A wrong old password gets a 400 answer with a message, and the password is not
			// changed.
			assertTrue(refused, refused.startsWith("400") && refused.contains("The old password is wrong"));
			assertTrue(submit(url, "oldPassword", "carol123", "newPassword", "carol456").startsWith("200"));
			// Signing in with the new password must reach MainActivity.
			assertTrue(AppHost.next(AppHost.loginAs("carol", "carol456")) instanceof MainActivity); // the new one signs in
		} finally {
			// The third persons row is carol's, and her original password is restored.
			Rows.of(AppHost.server(), "persons").get(2).addProperty("password", "carol123");
		}
	}

	/** What the browser does with the page's form: its fields, with the values given, sent to its action; the answer's code and text. */
	public static String submit(String page, String... values) throws Exception {
		okhttp3.HttpUrl url = okhttp3.HttpUrl.get(page);
		okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
		String form;
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
			assertEquals(200, r.code());
			form = r.body().string();
		}
		java.util.List<String> given = java.util.Arrays.asList(values);
		okhttp3.FormBody.Builder sent = new okhttp3.FormBody.Builder();
		java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
		while (field.find()) {
			// A field keeps the page's value unless its name sits at an even index in values. With
			// ("oldPassword","wrong"), oldPassword is at index 0 and is sent as "wrong". An absent
			// name gives -1, and -1 % 2 is -1 in Java, so that field keeps its own value.
			int i = given.indexOf(field.group(1));
			sent.add(field.group(1), i % 2 == 0 ? values[i + 1] : field.group(2));
		}
		// The leading .* is greedy, so this takes the action attribute of the last <form> tag in
		// the page.
		String action = form.replaceAll("(?s).*<form[^>]* action=\"([^\"]*)\".*", "$1");
		// A relative action is resolved against the page's URL. The answer comes back as its
		// status code, a space and its body.
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(url.resolve(action)).post(sent.build()).build()).execute()) {
			return r.code() + " " + r.body().string();
		}
	}

	@Test
	public void patternLockIsSetAfterThePasswordAndCheckedToTurnItOff() throws Exception {
		MainActivity main = AppHost.startMain("alice", "alice123");
		Activity setting = settings(main);
		setting.findViewById(R.id.rl_sv).performClick();
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<SecondaryVerificationActivity> c = Robolectric.buildActivity(SecondaryVerificationActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup();
		Activity sv = c.get();
		sv.findViewById(R.id.secondaryverification_switch_iv).performClick();
		// Turning the check on asks for the password first, and the right one turns it on.
		password(sv, "alice123");
		assertTrue(sv.findViewById(R.id.secondaryverification_switch_iv).isSelected());

		sv.findViewById(R.id.graphics_switch_iv).performClick();
		Intent asked = shadowOf(sv).getNextStartedActivityForResult().intent;
		Activity lock = Robolectric.buildActivity(SettingGraphicActivity.class, asked).setup().get();
		draw(lock);
		// The pattern has to be drawn twice before it is stored.
		draw(lock); // drawn twice to set it
		assertEquals("1236", CacheAppData.read(main, "graphiclock"));
		// The lock page's result goes back to the verification screen.
		shadowOf(sv).receiveResult(asked, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
		// Pauses and resumes the screen before the switch is checked, so the check sees the state
		// the screen shows once the user is back on it.
		c.pause().resume();
		assertTrue(sv.findViewById(R.id.graphics_switch_iv).isSelected());

		// turning it off asks for the password again: a wrong one is refused
		Thread.sleep(1001);
		sv.findViewById(R.id.graphics_switch_iv).performClick();
		// A wrong password shows the page's error, the right one follows, and only then is the
		// stored pattern removed.
		assertEquals(View.VISIBLE, password(sv, "wrong", "alice123").findViewById(R.id.tv_error).getVisibility());
		assertNull(CacheAppData.read(main, "graphiclock"));
		assertFalse(sv.findViewById(R.id.graphics_switch_iv).isSelected());

		// so does turning the whole check off: it stays on until the password is given
		Thread.sleep(1001);
		// Until the password is given, the whole check stays on.
		AppHost.touch(sv.findViewById(R.id.secondaryverification_switch_iv));
		assertTrue(sv.findViewById(R.id.secondaryverification_switch_iv).isSelected());
		password(sv, "alice123");
		assertFalse(sv.findViewById(R.id.secondaryverification_switch_iv).isSelected());
	}

	/** Types each password on the page the screen opened, taps OK and hands its answer back. */
	private static Activity password(Activity from, String... typed) throws InterruptedException {
		Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity page = Robolectric.buildActivity(PasswordActivity.class, asked).setup().get();
		for (String t : typed) {
			// The first password is typed at once. Each later one waits just over a second,
			// because the page takes one tap a second.
			Thread.sleep(t == typed[0] ? 0 : 1001); // the page takes one tap a second
			((android.widget.EditText) page.findViewById(R.id.edit_password)).setText(t);
			page.findViewById(R.id.bt_ok).performClick();
		}
		// The page must finish on its own after the last OK, before its result is handed back. It
		// is returned so callers can inspect its views.
		assertTrue(page.isFinishing());
		shadowOf(from).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		return page;
	}

	/** Draws the top row and the right middle point of the pattern. */
	private static void draw(Activity lock) {
		View v = lock.findViewById(R.id.lock_view);
		// The 3x3 grid fills the view's shorter side, centred on the longer one. For a 300x300
		// view each cell is 100px, and point 5 (column 2, row 1) lies at (250,150).
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		float left = (v.getWidth() - 3 * cell) / 2, top = (v.getHeight() - 3 * cell) / 2;
		int[] points = {0, 1, 2, 5};
		for (int k = 0; k < points.length; k++) {
			float x = left + cell * (points[k] % 3) + cell / 2, y = top + cell * (points[k] / 3) + cell / 2;
			// Action 0 is ACTION_DOWN on the first point and 2 is ACTION_MOVE on the rest, all in
			// row-major order.
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, k == 0 ? 0 : 2, x, y, 0));
		}
		// Action 1 is ACTION_UP, which ends the pattern.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 0, 0, 0));
	}
}
