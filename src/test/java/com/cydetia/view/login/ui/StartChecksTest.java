/*
 * Checks the splash page's start-up work with privacy already agreed: the database is rebuilt when
 * its table count differs from the app_db_table_count resource, and an update dialog appears
 * before any page is started. The installed versionName is lowered to 0.9, so the server's 1.0.0
 * counts as newer. An extra table is added before launch to force the count mismatch.
 */
package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's checks before routing: DB table count, update check. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {

	@Test
	public void tableCountMismatchResetsTheDatabaseAndANewerReleaseIsOfferedBeforeRouting() {
		Application app = RuntimeEnvironment.getApplication();
		CacheAppData.keepBoolean(app, "agree_privacy", true);
		// an older version is installed; the server has 1.0.0
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		AppHost.start();
		Database.addTable(new Table());
		Activity splash = AppHost.launch();
		// After launch the database again holds exactly the resource's table count, so the added
		// table is gone.
		assertEquals(Integer.parseInt(app.getString(R.string.app_db_table_count)), Database.size());

		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals(app.getString(R.string.update_found, "1.0.0"), ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("First release", ((TextView) update.findViewById(R.id.dialog_message)).getText().toString());
		// While the update dialog is open nothing has been started; only its negative button lets
		// start-up go on to the intro or login page.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// "later": start-up goes on
		update.findViewById(R.id.button_neg).performClick();
		AppHost.settle();
		Activity to = AppHost.next(splash);
		assertTrue(String.valueOf(to), to instanceof IntroActivity || to instanceof LoginActivity);
	}
}
