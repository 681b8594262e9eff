/*
 * Checks that a theme loaded from JSON recolours the web page's top bar, that keys the theme omits
 * fall back to the caller's resource colour, and that each account keeps the theme it loaded
 * across logins.
 */
package com.cydetia.view.other.component.skin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.cydetia.AppHost;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community theme colours the screens, is kept per person and community, and falls back where it is silent. */
@RunWith(RobolectricTestRunner.class)
public class ThemeNetTest {

	/**
	 * Opens the web page from the logged-in screen and reads the top bar's background colour; the
	 * cast requires that background to be a ColorDrawable.
	 */
	private static int topBar(Activity login) {
		Activity web = AppHost.page(login);
		return ((ColorDrawable) web.findViewById(R.id.top_bar).getBackground()).getColor();
	}

	@Test
	public void themeColoursTheTopBarAndIsKeptPerAccount() {
		AppHost.start();
		Activity login = AppHost.loginAs("alice", "alice123");
		// the community's theme as the portal hands it on
		ThemeEngine.getInstance().loadThemeColorByJson("{\"titleBackGroundColor\":\"#1E6FD9\",\"themeTitleColor\":\"#FFFFFF\"}");
		// The six-digit #1E6FD9 comes back as the opaque colour 0xFF1E6FD9.
		assertEquals(0xFF1E6FD9, topBar(login));
		// a key the theme leaves out takes the caller's fallback
		assertEquals(login.getResources().getColor(R.color.topbar_blue), ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));

		login = AppHost.loginAs("bob", "bob123"); // bob has no saved theme: the defaults
		assertEquals(0xFF1E88E5, topBar(login));
		login = AppHost.loginAs("alice", "alice123"); // alice's saved theme comes back
		assertEquals(0xFF1E6FD9, topBar(login));
	}
}
