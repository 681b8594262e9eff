/*
 * Drives the app through AppHost after signing in as alice. IntentUtil.openIntent turns a function
 * code into a CommonActivity hosting that code's fragment, and a web page's dj bridge opens and
 * closes CustomWebViewDialogFragment. Each test reads the activity started next through
 * AppHost.next, so setUp first takes away the main page the login starts.
 */
package com.cydetia.view.other.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetia.AppHost;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The generic fragment host and the web dialog a page opens. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {

	/**
	 * The login screen left after signing in; openIntent is called on it, and its next started
	 * activity is the one checked.
	 */
	private Activity login;

	@Before
	public void setUp() {
		AppHost.start();
		login = AppHost.loginAs("alice", "alice123");
		shadowOf(login).getNextStartedActivity(); // the main page, not needed here
	}

	/** A function code opens CommonActivity hosting its fragment under the preset menu's name; an unknown one prompts. */
	@Test
	public void commonActivityHostsTheFragmentOfTheCode() {
		PresetMenu menu = new PresetMenu();
		menu.setmName("Me page");
		// The presetMenu extra gives the top bar its title, and the from extra reaches the
		// fragment's arguments; both are checked below.
		IntentUtil.openIntent(login, new Intent().putExtra("presetMenu", menu).putExtra("from", "menu"), "header.bottomMenu.atMe");
		Activity host = AppHost.next(login);
		assertTrue(host instanceof CommonActivity);
		Object hosted = ((CommonActivity) host).getSupportFragmentManager().findFragmentById(R.id.contentFL);
		assertTrue(String.valueOf(hosted), hosted instanceof PersonFragment);
		assertEquals("menu", ((PersonFragment) hosted).getArguments().getString("from"));
		assertTrue(AppHost.text(host), AppHost.text(host).contains("Me page"));
		((CommonActivity) host).getTopbarView().findViewById(R.id.topbar_left).performClick();
		// Tapping the top bar's left button finishes the host.
		assertTrue(host.isFinishing());

		IntentUtil.openIntent(login, "phone"); // a code without a fragment
		Activity prompt = AppHost.next(login);
		// An unknown code both toasts the type error and starts a screen carrying the prompt
		// title.
		assertEquals(prompt.getString(R.string.tips_type_error), ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.text(prompt).contains(prompt.getString(R.string.alert_title_propmpt)));
	}

	/** A page's showCustomDialog opens its url (with the locale) in a dialog with the dj bridge; that page's dismissCustomDialog closes it. */
	@Test
	public void pageOpensAndClosesTheWebDialog() {
		WebActivity web = AppHost.page(login);
		// The dj object is the bridge the page's scripts call. showCustomDialog takes a JSON
		// string with a callback ID, the url and a scale type.
		BasicDJJavascript dj = AppHost.dj(web.getWebPrimaryFragment().getWebView());
		String url = AppHost.server().url() + "/dialog.html";
		dj.showCustomDialog("{\"callbackId\":\"d\",\"url\":\"" + url + "\",\"scaleType\":\"S\"}");
		AppHost.settle();
		CustomWebViewDialogFragment dialog = CustomWebViewDialogFragment.getInstance();
		assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
		WebView page = CustomWebViewDialogFragment.getWebView();
		// The dialog's WebView loads the url with a locale query added, so only the prefix is
		// compared.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(url + "?locale="));
		int width = dialog.getDialog().getWindow().getAttributes().width;
		// With scale type S the window's height is 0.6 of its width, cut to an int: a width of
		// 1080 gives 648.
		assertEquals((int) (width * 0.6), dialog.getDialog().getWindow().getAttributes().height);

		((BasicDJJavascript) shadowOf(page).getJavascriptInterface("dj")).dismissCustomDialog("{\"callbackId\":\"x\"}");
		// The dialog's own page bridge closes it even though its callback ID differs from the one
		// that opened it.
		AppHost.settle();
		assertFalse(dialog.isAdded());
	}
}
