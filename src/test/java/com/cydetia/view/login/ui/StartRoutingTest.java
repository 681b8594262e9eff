/*
 * Routes a launch by the kept token. With no token the start lands on the login page; after a
 * successful login, the next start goes straight to MainActivity with a token that differs from
 * the kept one. StartEnterTypeTest also uses routed.
 */
package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.ui.MainActivity;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Routing of the own-cloud company (enter type 0) by the saved token; a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

	/** Where a start routes to (the intro shown over it on a first start is skipped). */
	static Activity routed() {
		AppHost.settle(); // what the earlier screens still had running
		// getNextStartedActivity removes each intent it returns, so the empty loop drains what an
		// earlier launch queued; without this, AppHost.next could return a page from that launch.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what an earlier start left unfollowed (an intro) is not this start's
		}
		// Clearing the ads table keeps the ad page out of the route, so the first page found is
		// the routing target.
		AppHost.server().table("ads").clear(); // a company without a start-up ad
		Activity splash = AppHost.launch();
		Activity to = AppHost.next(splash);
		// On a first start an intro comes first; it is skipped by taking the next started page.
		return to instanceof IntroActivity ? AppHost.next(splash) : to;
	}

	@Test
	public void noTokenLogsInWrongPasswordStaysSavedTokenGoesStraightToMain() {
		Application app = RuntimeEnvironment.getApplication();
		CacheAppData.keepBoolean(app, "agree_privacy", true);
		AppHost.start();
		Activity to = routed();
		assertTrue(String.valueOf(to), to instanceof LoginActivity);

		// A wrong password shows the login-error toast and starts nothing.
		Activity login = AppHost.loginAs("bob", "wrong");
		assertEquals(app.getString(R.string.text_login_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		assertTrue(AppHost.next(AppHost.loginAs("bob", "bob123")) instanceof MainActivity);
		String token = AccessTokenKeeper.read().getAccess_token();
		// next start: the saved token is refreshed at the server, no login page
		to = routed();
		assertTrue(String.valueOf(to), to instanceof MainActivity);
		// The token differs after the second start, showing it was refreshed rather than reused.
		assertNotEquals(token, AccessTokenKeeper.read().getAccess_token());
	}
}
