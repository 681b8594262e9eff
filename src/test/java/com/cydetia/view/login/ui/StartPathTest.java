/*
 * Walks the first start from the launcher. In launch, the privacy page must be open and nothing
 * started yet; pagePrivacySet answers it through the web view's "dj" bridge. Agreeing keeps
 * agree_privacy and leads to the intro, then login, then the main page showing its four tab names.
 * Declining keeps false and finishes the splash page. AppHost.next yields the started activities
 * in order, so the intro must be taken before the login page.
 */
package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start path from the launcher: privacy consent, intro, login, the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private Application app;
	private Activity splash;

	@Before
	public void launch() {
		AppHost.start();
		app = RuntimeEnvironment.getApplication();
		splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		// first start: the privacy page waits for consent, nothing else starts
		assertTrue(CustomWebViewDialogFragment.getInstance().isAdded());
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	/** What the page's buttons do: da.call("privacySet", {agree: ...}). */
	private void pagePrivacySet(String agree) throws Exception {
		// privacySet is found by reflection on the interface registered under "dj" and is invoked
		// with a JSON string, as the page's buttons pass it.
		Object dj = shadowOf(CustomWebViewDialogFragment.getWebView()).getJavascriptInterface("dj");
		dj.getClass().getMethod("privacySet", String.class).invoke(dj, "{\"agree\":\"" + agree + "\"}");
		AppHost.settle();
	}

	@Test
	public void agreeAndLoginReachesMainWithTheCompanyTabs() throws Exception {
		pagePrivacySet("true");
		assertTrue(CacheAppData.readBoolean(app, "agree_privacy", false));
		assertTrue(AppHost.next(splash) instanceof IntroActivity);
		// no login was ever kept: no expired-login prompt, no error toast
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing() && d.findViewById(R.id.dialog_message) != null);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		Activity login = AppHost.next(splash);
		assertTrue(login instanceof LoginActivity);

		((EditText) login.findViewById(R.id.user_name)).setText("alice");
		((EditText) login.findViewById(R.id.user_password)).setText("alice123");
		// The click is made directly rather than through LoginJobsTest.tap, followed by a settle
		// before the main page is taken.
		login.findViewById(R.id.login).performClick();
		AppHost.settle();
		Activity main = AppHost.next(login);
		assertTrue(main instanceof MainActivity);
		assertEquals("alice", CacheAppData.read(app, "Username"));
		// A non-empty access token shows the login kept one.
		assertFalse(AccessTokenKeeper.read().getAccess_token().isEmpty());
		String text = AppHost.text(main);
		for (String tab : new String[] {"Work circle", "Feeds", "Apps", "Me"}) {
			assertTrue(text, text.contains(tab));
		}
	}

	@Test
	public void declineLeavesTheAppWithoutGoingOn() throws Exception {
		pagePrivacySet("false");
		// The default passed is true, so reading false proves that false was kept rather than
		// nothing.
		assertFalse(CacheAppData.readBoolean(app, "agree_privacy", true));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
