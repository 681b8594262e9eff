/*
 * Holds the portal tests and the static helpers the other tests in this package import. The
 * helpers find fragments by type, switch to the portal tab and wait for its template page, and
 * read the last script the bridge sent back. They also follow started activities up to a given
 * class and drive the main looper through animations. The tests log in through AppHost, open the
 * portal, and check the downloaded template, theme, menus, unread push, bridge answers and
 * status-change dialog. They also check the package test in PortalServiceImpl, which is reached by
 * reflection.
 */
package com.cydetia.view.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydetia.AppHost;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.ui.WebPrimaryFragment;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJFileUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
/** Portal home, its page actions, custom app pages; the helpers the other app job tests share. */
public class AppJobsTest {

	/**
	 * Searches only the activity's top-level fragments, not fragments nested in them.
	 */
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		return fragment(a.getSupportFragmentManager(), type);
	}

	/**
	 * Returns the first added fragment that is an instance of type, subclasses included, or null
	 * when there is none yet.
	 */
	static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	static AppPrevFragment portal(MainActivity main) {
		// The tab is chosen by its menu code rather than its position, so this works whatever
		// order the bottom bar has.
		MainActivity.mTabHost.setCurrentTabByCode("header.bottomMenu.topicPreset");
		AppHost.settle(); // the tab's fragment is added by a posted transaction
		AppPrevFragment portal = fragment(main, AppPrevFragment.class);
		// The lambda reads portal, so the fragment must already be found after settling. until
		// then polls until the page has been given HTML with a base URL.
		AppHost.until(() -> portal.appView != null && shadowOf(portal.appView).getLastLoadDataWithBaseURL() != null); // the template's download
		return portal;
	}

	/** What the bridge last handed back to the page. */
	static String answer(WebView page) {
		// Settling first runs posted work, so the reply, which the bridge sends as a javascript:
		// URL, is the last URL loaded. The result is null if nothing was ever loaded.
		AppHost.settle();
		return shadowOf(page).getLastLoadedUrl();
	}

	/** Follows the activities the app started until one of the given type (others are left unbuilt). */
	static Activity opened(Activity from, Class<?> type) {
		Intent in;
		// Intents for other classes are taken off the queue without being built. When a matching
		// intent reaches the head, next builds it. If none matches, the loop stops on an empty
		// queue.
		while ((in = shadowOf(from).peekNextStartedActivity()) != null && !in.getComponent().getClassName().equals(type.getName())) {
			shadowOf(from).getNextStartedActivity();
		}
		return AppHost.next(from);
	}

	static void locationFix(double lat, double lng) {
		AppHost.locationFix(lat, lng);
	}

	/**
	 * Only the name is set; callers set the code, content and access fields themselves.
	 */
	static PresetMenu presetMenu(String name) {
		PresetMenu m = new PresetMenu();
		m.setmName(name);
		return m;
	}

	static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	static void runAnimations() {
		// Four rounds of 1100 ms move the main looper's clock about 4.4 seconds in total. Settling
		// after each round lets animations that start one after another also finish.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			AppHost.settle();
		}
	}

	@Test
	public void portalHomeLoadsTheCheckedTemplateThemeMenusAndUnread() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		CommonParentFragment workTab = fragment(main, CommonParentFragment.class);
		// Before the portal tab is chosen, the work tab's first child fragment is a
		// WebPrimaryFragment.
		assertTrue(workTab.getChildFragmentManager().getFragments().get(0) instanceof WebPrimaryFragment);
		AppPrevFragment portal = portal(main);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(portal.appView).getLastLoadDataWithBaseURL();
		assertTrue(page.data, page.data.contains("<h1>Demo Company</h1>"));
		File dir = new File(DJFileUtil.getPortalFolder(), "p1");
		assertTrue(new File(dir, "success").exists());
		assertTrue(new File(dir, "css/home.css").exists());
		// The base URL is the unpacked template folder p1 with a trailing slash, so relative paths
		// in the page, such as css/home.css, resolve inside it.
		assertEquals("file://" + dir.getAbsolutePath() + "/", page.baseUrl);
		assertEquals(View.INVISIBLE, portal.notifyErrorView.getVisibility());
		assertEquals(4, ConfigManager.readBottoms(main).size());
		assertEquals("#1E6FD9", ThemeEngine.currentColorPro.get("titleBackGroundColor"));
		assertEquals("Demo Company", DJCacheUtil.read("communityName"));
		// A topic broadcast of type topic_unread makes the portal push the unread data to the page
		// through web.writeNew, including menu m20.
		main.sendBroadcast(new Intent("topic").putExtra("type", "topic_unread"));
		String unread = answer(portal.appView);
		assertTrue(unread, unread.startsWith("javascript:web.writeNew(") && unread.contains("\"tagID\":\"m20\""));
	}

	@Test
	public void portalPageActionsAnswerThroughTheBridge() {
		MainActivity main = AppHost.startMain("carol", "carol123");
		WebView page = portal(main).appView;
		BasicDJJavascript dj = AppHost.dj(page);
		// Each call passes JSON text with a callbackId, and the reply echoes that id. The checks
		// therefore match the id together with the status or data to tell replies apart.
		dj.checkFun("{\"callbackId\":\"k\",\"name\":\"requestJoinGroup\"}");
		assertTrue(answer(page), answer(page).contains("\"callbackId\":\"k\",\"status\":\"success\",\"data\":{\"support\":true}"));
		dj.requestPortalGroup("{\"callbackId\":\"g\",\"page\":1,\"count\":\"5\"}");
		assertTrue(answer(page), answer(page).contains("\"groupID\":\"g2\""));
		dj.requestAllGroup("{\"callbackId\":\"a\",\"page\":1,\"count\":\"5\"}");
		assertTrue(answer(page), answer(page).contains("\"callbackId\":\"a\"") && answer(page).contains("\"gID\":\"g1\""));
		dj.requestJoinGroup("{\"callbackId\":\"j\",\"groupID\":\"g1\",\"joinType\":25}");
		assertTrue(answer(page), answer(page).contains("\"status\":\"success\"") && answer(page).contains("\"userStatus\":1009"));
		dj.requestPortalList("{\"callbackId\":\"l\",\"tagID\":\"tp1\",\"page\":1,\"count\":\"3\"}");
		assertTrue(answer(page), answer(page).contains("\"callbackId\":\"l\",\"status\":\"success\""));
		dj.requestFeed("{\"callbackId\":\"f\",\"tagID\":\"m20\",\"page\":1,\"count\":\"3\"}");
		assertTrue(answer(page), answer(page).contains("\"callbackId\":\"f\",\"status\":\"success\"") && answer(page).contains("\"feedID\""));
		dj.requestPortalShop("{\"callbackId\":\"p\",\"page\":1,\"count\":\"3\"}");
		assertTrue(answer(page), answer(page).contains("\"callbackId\":\"p\",\"status\":\"success\""));
		dj.showGroup("{\"callbackId\":\"s\",\"groupID\":\"g2\"}");
		AppHost.settle();
		// The show calls start activities instead of answering the page, so their intents are
		// taken from main in the order they were started.
		assertEquals("g2", shadowOf(main).getNextStartedActivity().getStringExtra("groupID"));
		dj.showGroupSearch();
		AppHost.settle();
		assertEquals(GroupSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		dj.showProduct("{\"productID\":\"pr1\"}");
		AppHost.settle();
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("web_url").contains("?productId=pr1&companyID=c1"));
	}

	@Test
	public void portalTellsAVisitorTurnedMemberAndRestarts() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		DJCacheUtil.keepInt(main, "CStatus_c1p1", 1); // a visitor when last seen; the server now answers member
		portal(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.visitor_in_prompt), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// The negative button takes the new status: it stores 0 and restarts MainActivity, as the
		// checks below expect.
		dialog.findViewById(R.id.button_neg).performClick();
		AppHost.settle();
		assertEquals(0, DJCacheUtil.readStatusInt(main));
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void templateCheckAcceptsOnlyAMatchingPackageInsideItsFolder() throws Exception {
		// checkFiles is private, so it is looked up by its parameter types and made accessible.
		// Its arguments are the package, the target folder and a flag that is false in every case
		// here.
		Method check = PortalServiceImpl.class.getDeclaredMethod("checkFiles", File.class, File.class, boolean.class);
		check.setAccessible(true);
		PortalServiceImpl service = new PortalServiceImpl(RuntimeEnvironment.getApplication());
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t");
		String md5 = "0cc175b9c0f1b6a831c399e269772661"; // "a"
		// This case passes: entry x.css holds a, the note lists its digest, and the file is
		// unpacked into dir.
		assertTrue((Boolean) check.invoke(service, zip(dir, "a", "{\"x.css\":\"" + md5 + "\"}", "x.css"), dir, false));
		assertTrue(new File(dir, "x.css").exists());
		// Only the content differs from the passing case, so a body that no longer matches the
		// listed digest is refused.
		assertFalse((Boolean) check.invoke(service, zip(dir, "b", "{\"x.css\":\"" + md5 + "\"}", "x.css"), dir, false));
		// An entry name with .. would land outside dir, and such a package is refused.
		assertFalse((Boolean) check.invoke(service, zip(dir, "a", "{\"x.css\":\"" + md5 + "\"}", "../x.css"), dir, false));
		// An empty note lists no files, so the package is refused.
		assertFalse((Boolean) check.invoke(service, zip(dir, "a", "", "x.css"), dir, false));
	}

	/**
	 * Writes a zip with one named entry holding body and an entry called note holding note. It
	 * also makes sure dir exists. Each call creates a new temp file.
	 */
	private static File zip(File dir, String body, String note, String name) throws Exception {
		File f = File.createTempFile("pkg", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			out.putNextEntry(new ZipEntry(name));
			out.write(body.getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("note"));
			out.write(note.getBytes("UTF-8"));
		}
		dir.mkdirs();
		return f;
	}

	@Test
	public void customAppPageLoadsItsPortal() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		PresetMenu menu = presetMenu("Customers");
		// The code, the content portal-2, the native open type and access type 4 lead
		// doEnterActivity to open a CommonActivity that hosts this portal.
		menu.setCode("sm.menu.customMainPage");
		menu.setContent("portal-2");
		menu.setOpenType("native");
		menu.setAccessControlType(4);
		NormalUtils.doEnterActivity(main, menu);
		FragmentActivity page = (FragmentActivity) opened(main, CommonActivity.class);
		AppSubFragment sub = fragment(page, AppSubFragment.class);
		assertTrue(shadowOf(sub.appView).getLastLoadDataWithBaseURL().data.contains("Demo Company"));
		// The custom page is saved under the p1 folder, with the company ID and content in its
		// file name.
		assertTrue(new File(DJFileUtil.getPortalFolder(), "p1/p1_c1_portal-2portal.html").exists());
	}
}
