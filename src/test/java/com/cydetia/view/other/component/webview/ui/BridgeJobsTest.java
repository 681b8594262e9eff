/*
 * Drives the dj bridge actions that reach device services from an in-app browser page: the back
 * button and orientation, location, calendar, the invite screen, network type, experience mode and
 * drive recording. Most tests call page() first to log in and take the bridge from the page's web
 * view. The calendar test registers its provider and inserts events before that. The experience
 * test instead starts from the login screen with no saved token. Answers are read per callbackId
 * through AppHost.
 */
package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.service.CarLocationUtils;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/** dj actions a page calls in the in-app browser that reach the phone, the web screen and the app's modes. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

	/** The phone's calendar: its events table, queried as the calendar provider does. */
	public static class Calendar extends ContentProvider {
		/**
		 * The database lives in memory, so each registered provider starts empty.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		public boolean onCreate() {
			// Only the columns the test writes and the range query reads are declared; all are
			// untyped except the two times and allDay.
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title, eventLocation, description, dtstart INTEGER, dtend INTEGER, allDay INTEGER)");
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The selection, arguments and order come straight from the caller and run unchanged
			// against these rows; the uri is ignored.
			return db.query("events", projection, selection, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Returns the new row id appended to the caller's uri, as a provider's insert does.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("events", null, values)));
		}

		public String getType(Uri uri) { return null; }

		/**
		 * Delete and update change nothing and report zero rows.
		 */
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private WebActivity a;
	private BasicDJJavascript dj;

	/** alice's page in the in-app browser. */
	private void page() {
		AppHost.start();
		a = AppHost.page(AppHost.loginAs("alice", "alice123"));
		dj = AppHost.dj(web(a));
	}

	private static WebView web(WebActivity page) {
		return page.getWebPrimaryFragment().getWebView();
	}

	private String answer(String callbackId) {
		return AppHost.answer(web(a), callbackId);
	}

	@Test
	public void pageHidesAndShowsTheBackButton() {
		page();
		// isHide 1 hides the back button in the top bar with GONE, and 0 brings it back.
		dj.hideOrShowBackButton("{\"callbackId\":\"h\",\"isHide\":1}");
		assertTrue(answer("h").contains("\"callbackId\":\"h\",\"status\":\"success\""));
		assertEquals(View.GONE, a.findViewById(R.id.topbar_left).getVisibility());
		dj.hideOrShowBackButton("{\"callbackId\":\"s\",\"isHide\":0}");
		assertTrue(answer("s").contains("\"callbackId\":\"s\",\"status\":\"success\""));
		assertEquals(View.VISIBLE, a.findViewById(R.id.topbar_left).getVisibility());
		// The orientation before switchScreen is kept to show that the call leaves it unchanged in
		// this configuration.
		int orientation = a.getRequestedOrientation();
		dj.switchScreen("{\"callbackId\":\"w\"}");
		assertTrue(answer("w").contains("\"callbackId\":\"w\",\"status\":\"success\""));
		assertEquals(orientation, a.getRequestedOrientation()); // the app locks landscape on pads only
	}

	@Test
	public void pageGetsTheLocationAndWhetherItIsInChina() {
		page();
		dj.getLocation("{\"callbackId\":\"l\"}");
		// settle runs before the fix so the location request is in place when locationFix delivers
		// it.
		AppHost.settle();
		AppHost.locationFix(31.23, 121.47);
		String at = answer("l");
		// The coordinates come back as strings.
		assertTrue(at, at.contains("\"status\":\"success\"") && at.contains("\"lat\":\"31.23\",\"lng\":\"121.47\""));
		dj.inChina("{\"callbackId\":\"c\",\"lat\":31.23,\"lon\":121.47}");
		assertTrue(answer("c"), answer("c").contains("\"data\":{\"inChina\":true}"));
		// A point far outside the country answers inChina false.
		dj.inChina("{\"callbackId\":\"p\",\"lat\":48.85,\"lon\":2.35}");
		assertTrue(answer("p"), answer("p").contains("\"data\":{\"inChina\":false}"));
	}

	@Test
	public void pageListsTheCalendarEventsOfARange() throws Exception {
		// Registering under the calendar authority makes Events.CONTENT_URI resolve to this
		// provider.
		Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One event falls inside the May range asked for below and one falls in June, outside it.
		for (String[] e : new String[][] { { "Sales review", "2024-05-02 09:00:00", "2024-05-02 10:00:00" },
				{ "Holiday", "2024-06-01 09:00:00", "2024-06-01 18:00:00" } }) {
			ContentValues event = new ContentValues();
			event.put(Events.TITLE, e[0]);
			// The times are epoch milliseconds parsed in the default time zone, in the same format
			// the range uses.
			event.put(Events.DTSTART, f.parse(e[1]).getTime());
			event.put(Events.DTEND, f.parse(e[2]).getTime());
			RuntimeEnvironment.getApplication().getContentResolver().insert(Events.CONTENT_URI, event);
		}
		page();
		String range = "{\"callbackId\":\"%s\",\"startDate\":\"2024-05-01 00:00:00\",\"endDate\":\"2024-05-31 23:59:59\"}";
		dj.getCalendarList(String.format(range, "d"));
		assertTrue(answer("d"), answer("d").contains("\"callbackId\":\"d\",\"status\":\"fail\"")); // not allowed to read the calendar yet
		// Only after READ_CALENDAR is granted does the same range succeed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		dj.getCalendarList(String.format(range, "e"));
		String events = answer("e");
		// The answer formats start times back as yyyy-MM-dd HH:mm:ss and leaves out the June
		// event.
		assertTrue(events, events.contains("\"status\":\"success\"") && events.contains("\"title\":\"Sales review\"")
				&& events.contains("\"startDate\":\"2024-05-02 09:00:00\"") && !events.contains("Holiday"));
	}

	@Test
	public void pageOpensTheInvitePage() {
		page();
		// sendInvitation takes no arguments and is not answered; the test checks only the screen
		// it starts.
		dj.sendInvitation();
		AppHost.settle();
		Activity invite = AppHost.next(a);
		assertEquals(InviteActivity.class, invite.getClass());
		assertTrue(AppHost.text(invite), AppHost.text(invite).contains(invite.getString(R.string.title_invite)));
	}

	@Test
	public void pageReadsTheNetworkTypeAndTheCustomizedApps() {
		page();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is made the active one, which getNetWorkType reports as wifi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		dj.getNetWorkType("{\"callbackId\":\"n\"}");
		assertTrue(answer("n"), answer("n").contains("\"data\":{\"type\":\"wifi\"}"));
		dj.getCustomizedData("{\"callbackId\":\"u\"}");
		String apps = answer("u");
		// The answer carries companyID c1 and an app entry m10 from the server.
		assertTrue(apps, apps.contains("\"status\":\"success\"") && apps.contains("\"companyID\":\"c1\"") && apps.contains("\"m10\""));
	}

	@Test
	public void templatePageEntersTheExperienceAndTheUserLeavesIt() throws Exception {
		AppHost.start();
		CacheUserData.getInstance().removeToken(); // nobody logged in on this phone (the user data outlives a test)
		Context app = RuntimeEnvironment.getApplication();
		for (String host : new String[] { "mobile.host.exp", "oauth.host.exp", "web.host.exp" }) {
			CacheAppData.keep(app, host, AppHost.server().url()); // the experience server on this machine
		}
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.settle();
		// Clicking nosubmit opens the template page as a WebActivity with category 17.
		login.findViewById(R.id.nosubmit).performClick();
		WebActivity templates = (WebActivity) AppHost.next(login);
		assertEquals(17, templates.getIntent().getIntExtra("category", 0));
		// Entering the experience names a community, a company name and a role; the community and
		// role end up in the product template list.
		AppHost.dj(web(templates)).enterExperience("{\"callbackId\":\"x\",\"communityID\":\"c1\",\"communityName\":\"Demo Company\",\"roleName\":\"sales\"}");
		assertTrue(AppHost.answer(web(templates), "x").contains("\"callbackId\":\"x\",\"status\":\"success\""));
		MainActivity main = (MainActivity) AppHost.next(templates);
		// In the experience nobody is logged in, so the state is ExpStateNoLogin and the click_reg
		// entry shows.
		assertEquals(Configuration.ExpState.ExpStateNoLogin, Configuration.getMISEXP(main));
		assertTrue(Configuration.getProductTemplateList(main).contains("companyID=c1&roleName=sales"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.click_reg).getVisibility());
		main.findViewById(R.id.click_reg).performClick();
		// click_reg opens a popup window; its btn_exit leaves the experience, resets the state to
		// ExpStateNo and starts the login screen.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_exit).performClick();
		AppHost.settle();
		assertEquals(Configuration.ExpState.ExpStateNo, Configuration.getMISEXP(main));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageRecordsADriveAndReadsAndClearsItsRoute() throws Exception {
		page();
		// startDrive takes driveID d1 with distanceInterval 50 and carSpeed 1000.
		dj.startDrive("{\"callbackId\":\"s\",\"driveID\":\"d1\",\"distanceInterval\":50,\"carSpeed\":1000}");
		assertTrue(answer("s").contains("\"callbackId\":\"s\",\"status\":\"success\""));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // recording keeps the phone awake
		// The location client is private, so reflection reads it and AppHost.find, given depth 6,
		// searches it for its AMapLocationListener.
		Field client = CarLocationUtils.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		AMapLocationListener listener = AppHost.find(client.get(CarLocationUtils.getInstance(a)), AMapLocationListener.class, 6);
		listener.onLocationChanged(fix(31.23, 121.47));
		Thread.sleep(1001); // the track keeps a point only at a plausible speed, timed by the wall clock
		// 0.002° of latitude is about 0.002 × 111 km ≈ 222 m.
		listener.onLocationChanged(fix(31.232, 121.47)); // 222 m on
		dj.getRouteData("{\"callbackId\":\"r\",\"driveID\":\"d1\"}");
		String route = answer("r");
		// Everything from the points key onward is checked separately from the route before it.
		String points = route.substring(route.indexOf("\"points\""));
		// Both fixes appear in the route as numeric lat values.
		assertTrue(route, route.matches(".*\"lat\":31.23[,}].*") && route.matches(".*\"lat\":31.232[,}].*")); // the track kept for alice
		// The points carry lat as a string and are tagged with d1; the first fix, 31.23, is not
		// among them.
		assertTrue(points, points.contains("\"driveID\":\"d1\"") && points.contains("\"lat\":\"31.232\"") && !points.contains("\"31.23\""));
		dj.endDrive("{\"callbackId\":\"e\"}");
		assertTrue(answer("e").contains("\"callbackId\":\"e\",\"status\":\"success\""));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld()); // recording let the phone sleep again
		// The answer to cleanDriveData is waited for but not checked; afterwards both the route
		// and the points for d1 are empty.
		dj.cleanDriveData("{\"callbackId\":\"c\",\"driveID\":\"d1\"}");
		answer("c");
		dj.getRouteData("{\"callbackId\":\"g\",\"driveID\":\"d1\"}");
		assertTrue(answer("g"), answer("g").contains("\"route\":[]") && answer("g").contains("\"points\":[]"));
	}

	private static AMapLocation fix(double lat, double lng) {
		// A GPS-provider fix that carries only latitude and longitude; no time or speed is set.
		AMapLocation fix = new AMapLocation(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}
}
