package com.cydetia.view.main.ui;

import static com.cydetia.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.util.NotificationPointUtil;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.db.NotificationDao;
import com.drarenor.img.cloud.alibaba.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import esnserver.EsnServer;
import esnserver.Rows;

/** MainActivity's unread count and dots on the bottom tabs (m1 workQ ... m4), a page's count on a tab, and the launcher badge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnreadDotsTest.RealTabHost.class, UnreadDotsTest.RealTabSpec.class})
public class UnreadDotsTest {

	/** The host's TabHost shadow keeps the tab views out of the TabWidget the app walks: the real TabHost runs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	public static TextView dot(Activity main, int tab) {
		MyFragmentTabHost tabs = main.findViewById(R.id.tabhost);
		return tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.unread_notification_new);
	}

	private static int badge(Application app) {
		int count = -1;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())
					&& MainActivity.class.getName().equals(i.getStringExtra("badge_count_class_name"))) {
				count = i.getIntExtra("badge_count", -1);
			}
		}
		return count;
	}

	@Test
	public void unreadCountAndDotsOnTheTabsAndTheLauncherBadge() throws Exception {
		EsnServer server = AppHost.start();
		Rows.reset(server);
		Application app = RuntimeEnvironment.getApplication();
		new NotificationDao(app).deleteAllNotification("p1", "c1"); // the database helper outlives a test
		Rows.as(server, "carol", "/mobile/feed/praise/add", "feedID", "f1");
		Activity main = AppHost.next(AppHost.loginAs("alice", "alice123"));
		// the unread fetch MainActivity starts on resume: count on the workQ tab, badge on the icon
		shadowOf(app).clearBroadcastIntents();
		Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		until(() -> badge(app) >= 0);
		assertEquals(1, badge(app));
		assertEquals(View.VISIBLE, dot(main, 0).getVisibility());
		assertEquals("1", dot(main, 0).getText().toString());
		// the portal tab asks the server which tabs get a dot: "1" = when unread are kept, "2" = none
		((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByCode("header.bottomMenu.topicPreset");
		until(() -> dot(main, 1).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, dot(main, 0).getVisibility());
		assertEquals(View.INVISIBLE, dot(main, 1).getVisibility());
		new NotificationDao(app).setReadBySourceType("c1", "SYSTEM", null, null);
		NotificationPointUtil.setnotificationPoint(main);
		until(() -> dot(main, 0).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, dot(main, 0).getVisibility());
		assertEquals(0, badge(app));
	}

	@Test
	public void portalPageSetsTheCountOnATab() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		WebView page = AppHost.page(main).getWebPrimaryFragment().getWebView();
		AppHost.dj(page).updateTabbarBadge("{\"callbackId\":\"b\",\"code\":\"header.bottomMenu.atMe\",\"count\":\"5\"}");
		assertTrue(AppHost.answer(page, "b").contains("\"callbackId\":\"b\",\"status\":\"success\""));
		assertEquals(View.VISIBLE, dot(main, 3).getVisibility());
		assertEquals("5", dot(main, 3).getText().toString());
	}
}
