/*
 * Routes a start by the enterType in the server's settings row 0, which is edited in place. Type 2
 * opens CommunityCategoryActivity with noLogin 1 and keeps "guest" as the person id. Type 1 with
 * an enterCommunityID goes straight to MainActivity in that community.
 */
package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routing by the enter type the server's basic synch gives: no-login company, visitor company. */
@RunWith(RobolectricTestRunner.class)
public class StartEnterTypeTest {

	@Test
	public void noLoginCompanyListsCommunitiesVisitorCompanyEntersItsCommunityAsGuest() {
		CacheAppData.keepBoolean(RuntimeEnvironment.getApplication(), "agree_privacy", true);
		JsonObject settings = AppHost.server().table("settings").get(0);
		settings.addProperty("enterType", 2);
		AppHost.start();
		Activity to = StartRoutingTest.routed();
		assertTrue(String.valueOf(to), to instanceof CommunityCategoryActivity);
		assertEquals(1, to.getIntent().getIntExtra("noLogin", 0));
		assertEquals("guest", DJCacheUtil.readPersonID());

		settings.addProperty("enterType", 1);
		settings.addProperty("enterCommunityID", "c1");
		// synch is called so the changed settings reach the app before routed launches again.
		AppHost.synch();
		to = StartRoutingTest.routed();
		assertTrue(String.valueOf(to), to instanceof MainActivity);
		assertEquals("c1", DJCacheUtil.readCommunityID());
	}
}
