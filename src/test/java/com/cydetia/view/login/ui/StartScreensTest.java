package com.cydetia.view.login.ui;

import static com.cydetia.view.login.ui.LoginJobsTest.follow;
import static com.cydetia.view.login.ui.LoginJobsTest.launch;
import static com.cydetia.view.login.ui.LoginJobsTest.launchTo;
import static com.cydetia.AppHost.until;
import static com.cydetia.view.login.ui.LoginJobsTest.tap;
import static com.cydetia.view.login.ui.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.view.login.util.AdUtil;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import esnserver.EsnServer;
import esnserver.Rows;

/** The intro guide of a first start and the start-up ad. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartScreensTest {

	@Test
	public void firstStartShowsTheIntroGuideUntilItsLastPage() throws Exception {
		AppHost.start();
		Activity intro = launchTo(IntroActivity.class);
		ViewPager pages = intro.findViewById(R.id.vp);
		int count = pages.getAdapter().getCount();
		assertTrue(count > 1);
		// Example: with 3 pages, moving to page 1 keeps the intro open and moving to page 2, the
		// last, finishes it; count > 1 ensures the second-to-last page exists.
		pages.setCurrentItem(count - 2);
		assertTrue(!intro.isFinishing());
		pages.setCurrentItem(count - 1);
		assertTrue(intro.isFinishing());
	}

	/**
	 * Returns the actionFlag of each adVisits row in the order the server table holds them; a row
	 * without actionFlag would throw.
	 */
	private static List<String> visits(EsnServer s) {
		List<String> out = new ArrayList<>();
		for (JsonObject v : Rows.of(s, "adVisits")) {
			out.add(v.get("actionFlag").getAsString());
		}
		return out;
	}

	@Test
	public void startUpAdIsShownSkippedClickedAndRecorded() throws Exception {
		EsnServer server = AppHost.start();
		// Row 0 of the ads table gets an ad URL on this server, which is checked later as the
		// web_url the ad click opens.
		Rows.of(server, "ads").get(0).addProperty("adUrl", server.url() + "/web/ad1");
		LoginActivity login = launch();
		type(login, R.id.user_name, "alice");
		type(login, R.id.user_password, "alice123");
		tap(login, R.id.login);
		assertNotNull(follow(login, MainActivity.class));
		// the next start fetches the ad and its picture
		AdUtil.getCurrentAd(login);
		File image = new File(FilePathUtil.getOpenFolder() + "/ad/adImage.png");
		// until polls for the picture file, which the next launch needs.
		until(image::exists);
		assertTrue(image.exists());

		// A fresh splash page, now with an ad on disk, routes to AdShowActivity, which is marked
		// as coming from the splash page.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.settle();
		AdShowActivity ad = (AdShowActivity) follow(splash, AdShowActivity.class);
		assertTrue(ad.getIntent().getBooleanExtra("source_from_splashActivity", false));
		tap(ad, R.id.tbgb_skip);
		assertTrue(ad.isFinishing());

		// Each later case rebuilds the ad page from the same intent, because the previous one has
		// finished.
		ad = Robolectric.buildActivity(AdShowActivity.class, ad.getIntent()).setup().get();
		tap(ad, R.id.iv_ad_view);
		Intent web = shadowOf(ad).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "/web/ad1", web.getStringExtra("web_url"));

		ad = Robolectric.buildActivity(AdShowActivity.class, ad.getIntent()).setup().get();
		// Advancing the main looper 5 seconds with no tap lets the ad close by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.settle();
		assertTrue(ad.isFinishing());
		List<String> visits = visits(server);
		// The skip must be recorded first; click and show may appear anywhere in the list.
		assertEquals("skip", visits.get(0));
		assertTrue(visits.toString(), visits.contains("click") && visits.contains("show"));
	}
}
