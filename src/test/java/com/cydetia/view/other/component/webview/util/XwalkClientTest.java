/*
 * Builds the Crosswalk page client over a new XWalkView and checks which URLs it takes over. tel,
 * mailto and openApp links start other activities, and an http link that carries a clientID is
 * loaded with the user's openID added. Each shouldOverrideUrlLoading call returns true and is
 * checked against the next intent the page started.
 */
package com.cydetia.view.other.component.webview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetia.AppHost;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

/** The Crosswalk page client (as BlogDetailActivity/NewFormActivity set it): links routed to apps, OpenID added. */
@RunWith(RobolectricTestRunner.class)
public class XwalkClientTest {

	@Test
	public void routesTelMailAndAppLinksAndSignsClientUrls() {
		AppHost.start();
		Activity page = AppHost.loginAs("alice", "alice123");
		XWalkView view = new XWalkView(page);
		// The listener always reports the load as finished and ignores new tabs and going back.
		DefaultXwalkViewClient client = new DefaultXwalkViewClient(view, "http://h/a", false,
				new DefaultXwalkViewClient.IWebClientListener() {
					public boolean isLoadFinished() { return true; }
					public void onOpenUrlWithNewTab(String url) { }
					public void windowGoBack() { }
				}, null, page);
		shadowOf(page).getNextStartedActivity(); // login's own

		assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:123", dial.getAction() + " " + dial.getData());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@b.c?subject=S"));
		// The mail intent arrives wrapped in the EXTRA_INTENT of the started one, the way a
		// chooser intent carries it.
		Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.c S", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(client.shouldOverrideUrlLoading(view, "openApp://other://do"));
		assertEquals("other://do", String.valueOf(shadowOf(page).getNextStartedActivity().getData()));

		assertTrue(client.shouldOverrideUrlLoading(view, "http://h/b?clientID=c9"));
		AppHost.settle();
		String loaded = shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl();
		// The openID is the person id joined to clientID c9 by @, followed by a cydetia_rand
		// parameter.
		assertTrue(loaded, loaded.startsWith("http://h/b?clientID=c9&openID=" + DJCacheUtil.readPersonID() + "@c9&cydetia_rand="));
		assertTrue(loaded.endsWith("&companyID=" + DJCacheUtil.readCommunityID()));
		// The value cached under openID_c9_ plus the person id must also be a tail of the loaded
		// URL.
		assertTrue(loaded.endsWith(DJCacheUtil.read("openID_c9_" + DJCacheUtil.readPersonID())));
	}
}
