/*
 * Tests the sign-in feature under Robolectric. The tests sign in from the portal with a set
 * location and read the result and the month history, draw moods on a month page, trust a cached
 * sign-in state only for today, and reach group attendance from the portal or from a bottom tab.
 * Location permission, the location fix, animations and the preset menu come from the statically
 * imported AppJobsTest helpers and are applied before the sign-in button is pressed. History pages
 * are CalendarFragments whose ARG_PAGE argument matches a ViewPager position: visibleFaces finds
 * the page for the current position, and faces counts the visible mood icons in its calendar grid.
 */
package com.cydetia.view.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cydetia.view.app.ui.AppJobsTest.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cydetia.AppHost;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ui.CommonActivity;
import com.drarenor.img.cloud.alibaba.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
/** Sign-in with location and mood, its month history, group attendance. */
public class SignInJobsTest {

	@Test
	public void signInFromPortalMenuShowsResultThenMonthHistory() {
		MainActivity main = AppHost.startMain("carol", "carol123");
		AppPrevFragment portal = portal(main);
		grantLocation();
		AppHost.dj(portal.appView).touchPortalTopic("{\"tagID\":\"m12\"}");
		AppHost.settle();
		Activity sign = opened(main, SigninActivity.class);
		// The fix is given after the sign-in screen opens and before the button is pressed, and
		// the service must then report 31.23,121.47.
		locationFix(31.23, 121.47);
		sign.findViewById(R.id.button_signin).performClick();
		// Lets the result animation finish so that its texts are on screen when they are read.
		runAnimations();
		String shown = AppHost.text(sign);
		// With a single sign-in today, the result reads ranking 1, a 100% beat rate and a one-day
		// streak.
		assertTrue(shown, shown.contains("Ranking: 1") && shown.contains("You beat 100% of your colleagues")
				&& shown.contains("Signed in 1 days in a row"));
		assertEquals("31.23,121.47", LocationService.getLatitude() + "," + LocationService.getLongitude());
		sign.findViewById(R.id.button_history).performClick();
		SignInHistoryActivity history = (SignInHistoryActivity) opened(sign, SignInHistoryActivity.class);
		// The history opens on the current month in yyyy-MM form, with exactly one mood face, for
		// today.
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertEquals(month, ((TextView) history.findViewById(R.id.tv_month)).getText().toString());
		assertEquals(1, visibleFaces(history));
		ViewPager pager = history.findViewById(R.id.viewpager);
		// Position 499 must show the month before the one the history opened on.
		pager.setCurrentItem(499);
		AppHost.settle();
		Calendar c = Calendar.getInstance();
		// Moving to the 1st before subtracting a month keeps the result in the previous month; on
		// 31 March this gives 1 February, shown as yyyy-MM.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()), ((TextView) history.findViewById(R.id.tv_month)).getText().toString());
	}

	/** Mood faces drawn in the grid of the page shown. */
	private static int visibleFaces(SignInHistoryActivity history) {
		// A ViewPager keeps neighbouring pages in the fragment manager too, so the page is chosen
		// by its ARG_PAGE argument rather than by its order.
		ViewPager pager = history.findViewById(R.id.viewpager);
		for (Fragment f : history.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt(CalendarFragment.ARG_PAGE) == pager.getCurrentItem()) {
				return faces(f);
			}
		}
		// Returns -1 when no fragment has the current position, and no count assertion accepts
		// that value.
		return -1;
	}

	private static int faces(Fragment page) {
		GridView grid = page.getView().findViewById(R.id.calendarView);
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh cell for each position, so every day
			// in the adapter is counted, not only the cells laid out on screen.
			n += grid.getAdapter().getView(i, null, grid).findViewById(R.id.sign_iv).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void monthPageDrawsMoodsThatArriveBeforeThePagerAttachesIt() {
		// Today's mood is handed to the page before the page has a view; commitNow attaches it at
		// once, and one face must then be drawn from the stored list.
		CalendarFragment page = CalendarFragment.create(500);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		page.setSignInMood(Collections.singletonList(JSONUtil.parseJSON(
				"{\"date\":\"" + today + "\",\"mood\":\"" + Expression.bigFaceStrs[0] + "\"}", MPersonMood.class)));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		assertEquals(1, faces(page));
	}

	@Test
	public void signInStateCountsOnlyForTheDayItWasMade() {
		AppHost.startMain("bob", "bob123");
		grantLocation();
		Intent open = new Intent().putExtra("presetMenu", presetMenu("Sign in"));
		// The cache key joins the person ID, the community ID and SIGNIN_STATUE, so the record
		// belongs to the signed-in person in the current community.
		String key = DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + SigninActivity.SIGNIN_STATUE;
		// A record dated 2000-01-01, a day other than today, must leave the screen unsigned even
		// though it holds a streak and a ranking.
		CacheAppData.keep(RuntimeEnvironment.getApplication(), key, "{\"signTime\":\"2000-01-01\",\"personSign\":{\"continueDay\":4,\"ranking\":2}}");
		Activity old = Robolectric.buildActivity(SigninActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, old.findViewById(R.id.signin_unsign).getVisibility());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The same record dated today makes the screen show the signed state, with ranking 2 taken
		// from the cache.
		CacheAppData.keep(RuntimeEnvironment.getApplication(), key, "{\"signTime\":\"" + today + "\",\"personSign\":{\"continueDay\":4,\"ranking\":2}}");
		Activity now = Robolectric.buildActivity(SigninActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, now.findViewById(R.id.signin_signed).getVisibility());
		assertTrue(AppHost.text(now).contains("Ranking: 2"));
	}


	@Test
	public void groupAttendanceOpensTheOnlyGroupsPeople() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		grantLocation();
		Intent open = new Intent().putExtra("presetMenu", presetMenu("Sign in"));
		Activity sign = Robolectric.buildActivity(SigninActivity.class, open).setup().get();
		// The user signs in first, so the attendance list has a signed-in person to show.
		sign.findViewById(R.id.button_signin).performClick();
		runAnimations();
		AppHost.dj(portal(main).appView).touchPortalTopic("{\"tagID\":\"m13\"}");
		AppHost.settle();
		Activity list = opened(main, CommonActivity.class);
		// The CommonActivity opened from the portal finishes itself and starts
		// PersonSignInListActivity for the one group.
		assertTrue(list.isFinishing());
		Activity people = opened(list, PersonSignInListActivity.class);
		String shown = AppHost.text(people);
		assertTrue(shown, shown.contains("Sales Team") && shown.contains("Alice Wang"));
	}

	@Test
	public void attendanceTabListsTheGroupsAndOpensTheTappedOne() {
		// A menu row in the server's menus table: place "bottom" makes it a bottom tab, and its
		// code is what setCurrentTabByCode looks for.
		JsonObject tab = new JsonObject(); // attendance as a bottom tab: the list stays in the main page
		tab.addProperty("mID", "m5");
		tab.addProperty("cID", "c1");
		tab.addProperty("place", "bottom");
		tab.addProperty("mName", "Attendance");
		tab.addProperty("code", "sm.menu.signon.checkout");
		tab.addProperty("type", "1");
		tab.addProperty("seq", 5);
		tab.addProperty("status", 1);
		AppHost.server().table("menus").add(tab);
		ConfigManager.bottoms = null; // a new start: no tabs kept in memory by an earlier test's login
		MainActivity main = AppHost.startMain("alice", "alice123");
		AppHost.server().table("menus").remove(tab); // the other tests here run without it
		MainActivity.mTabHost.setCurrentTabByCode("sm.menu.signon.checkout");
		AppHost.settle();
		ListView groups = main.findViewById(R.id.signin_lv);
		// Builds the first group row after the list headers with a fresh getView; clicking it must
		// open that group's people.
		View row = groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups);
		// The screen text must include the group name and a count ending in "/3".
		assertTrue(AppHost.text(main), AppHost.text(main).contains("Sales Team") && AppHost.text(main).contains("/3"));
		row.performClick();
		Activity people = opened(main, PersonSignInListActivity.class);
		assertTrue(AppHost.text(people), AppHost.text(people).contains("Sales Team"));
	}
}
