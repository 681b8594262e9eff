/*
 * Shares feed f1 from its detail screen through ShareActivity after signing in as alice. The
 * detail screen starts the share panel, and the panel finishes with a result that is fed back to
 * the detail screen. The detail screen then starts the platform's app and records the share on the
 * server in the background, so the test waits for each with AppHost.until.
 */
package com.cydetia.view.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.cydetia.AppHost;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.share.PlatForm;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share a feed from its detail screen to a platform; the share recorded. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	/**
	 * Clicks every grid item whose adapter item is the given platform, compared by identity; if
	 * none matches, nothing is clicked.
	 */
	private static void pick(Activity panel, PlatForm platform) {
		GridView grid = panel.findViewById(R.id.share_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) == platform) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		AppHost.settle();
	}

	@Test
	public void shareFeedToQqIsRecordedAndWeChatMissingIsTold() throws Exception {
		AppHost.start();
		Activity main = AppHost.next(AppHost.loginAs("alice", "alice123"));
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the main page started on its own (the location permission request)
		}
		Activity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("feedID", "f1")).setup().get();
		AppHost.settle();
		d.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		Intent panelIntent = shadowOf(d).getNextStartedActivity();
		Activity panel = Robolectric.buildActivity(ShareActivity.class, panelIntent).setup().get();

		// With no WeChat app installed, the panel toasts and stays open.
		pick(panel, PlatForm.WEIXIN); // no WeChat app on this phone
		assertEquals(panel.getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
		assertFalse(panel.isFinishing());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Registering a package with QQ's name makes the panel treat that app as installed.
		shadowOf(panel.getPackageManager()).installPackage(qq);
		pick(panel, PlatForm.QQ);
		assertTrue(panel.isFinishing());
		shadowOf(d).receiveResult(panelIntent, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
		AppHost.until(() -> shadowOf(d).peekNextStartedActivity() != null); // the feed's page handed to QQ (image loader: own thread)
		Intent toQq = shadowOf(d).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", toQq.getPackage());
		AppHost.until(() -> !AppHost.server().table("shares").isEmpty()); // the share is recorded in the background
		JsonObject share = AppHost.server().table("shares").get(0); // the share recorded
		assertEquals("qq", share.get("channel").getAsString());
		// The text handed to QQ holds the url the server recorded for the share, whose channel is
		// qq.
		assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).contains(share.get("url").getAsString()));
	}
}
