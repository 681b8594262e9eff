/*
 * Drives the login page end to end under Robolectric, each test starting from the splash page
 * against the server that AppHost.start returns. The static helpers launch, launchTo, follow, tap
 * and type are shared with other test classes. launchTo builds the splash page, agrees to the
 * privacy page through its JavaScript bridge when one is open, then follows the started activities
 * to the wanted page. Tests fill fields with type and press buttons with tap, then check the
 * latest toast, the next started intent and what CacheAppData kept. lastTap is static, so tap's
 * repeat delay carries over from one call to the next.
 */
package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import esnserver.EsnServer;
import esnserver.Rows;

/** The login page's jobs, each from the app's start (splash, privacy, login page) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The server the app talks to in this test; expected URLs are built from its url(), and
	 * phoneAndSmsCodeLogIn reads its vcodes rows.
	 */
	private EsnServer server;
	/**
	 * The login page opened in start before each test; the tests read its toasts and started
	 * intents.
	 */
	private LoginActivity login;

	/** Starts the app as the launcher does, agrees to the privacy page and returns the login page it opened. */
	public static LoginActivity launch() throws Exception {
		// If no LoginActivity was started, launchTo returns null and the cast passes that null on,
		// which start's assertNotNull then catches.
		return (LoginActivity) launchTo(LoginActivity.class);
	}

	/** Starts the app as the launcher does (agreeing to the privacy page if shown); the first page of the type it opened. */
	public static Activity launchTo(Class<?> type) throws Exception {
		// Creates Screenshots directories under DCIM and Pictures on external storage before the
		// splash page is built; mkdirs just returns false when they already exist, so repeated
		// launches don't fail.
		for (String d : new String[] { "DCIM", "Pictures" }) {
			new File(Environment.getExternalStorageDirectory(), d + "/Screenshots").mkdirs();
		}
		// setup runs create, start and resume, so the splash page begins its start work here;
		// AppHost.settle then lets that work run before the privacy page is looked for.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.settle();
		// A null web view means no privacy page is open, for example when agree_privacy is already
		// kept, and the consent step is skipped.
		WebView page = CustomWebViewDialogFragment.getWebView();
		if (page != null) {
			// The bridge object is reached by reflection through the name "dj" and its privacySet
			// method, and is given the JSON the page's agree button passes.
			Object dj = shadowOf(page).getJavascriptInterface("dj");
			dj.getClass().getMethod("privacySet", String.class).invoke(dj, "{\"agree\":\"true\"}");
			AppHost.settle();
		}
		// follow starts from the splash page, so any page it opened first, such as an intro, is
		// passed over until one of the wanted type appears.
		return follow(splash, type);
	}

	/** Builds the activities the app started, up to the first one of the type. */
	public static Activity follow(Activity from, Class<?> type) {
		// Each AppHost.next call yields the next activity started from `from`; the loop ends with
		// null when none is left, so a missing page gives null rather than an exception.
		for (Activity a; (a = AppHost.next(from)) != null;) {
			if (type.isInstance(a)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Id of the view last tapped through tap, kept so that two taps on the same id in a row are
	 * spaced out; 0 before the first tap.
	 */
	private static int lastTap;

	/** A tap as the user makes it: a repeat a second later (wall clock), so the page's double-tap guard lets it through. */
	public static void tap(Activity a, int id) throws InterruptedException {
		// Example: tapping R.id.login twice in a row sleeps 1001 ms before the second click, just
		// over one second; taps on different ids go through at once.
		if (id == lastTap) {
			Thread.sleep(1001);
		}
		lastTap = id;
		a.findViewById(id).performClick();
		// Settling after each click lets the requests and page starts it triggered finish before
		// the caller asserts.
		AppHost.settle();
	}

	/**
	 * Sets the field's text directly, without a click or a settle, so nothing runs until the next
	 * tap.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Before
	public void start() throws Exception {
		// Every test starts the server with AppHost.start and then launches through to the login
		// page.
		server = AppHost.start();
		login = launch();
		assertNotNull(login);
	}

	@Test
	public void accountLoginAfterAWrongPasswordOpensMainAndKeepsTheAccount() throws Exception {
		type(login, R.id.user_name, "alice");
		type(login, R.id.user_password, "nope");
		tap(login, R.id.login);
		// The wrong password yields the login-error toast, and peekNextStartedActivity shows
		// nothing was started; peek leaves the intent queue untouched.
		assertEquals(login.getString(R.string.text_login_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).peekNextStartedActivity());

		// Only the password is retyped; the user name from the first attempt is still in its
		// field.
		type(login, R.id.user_password, "alice123");
		tap(login, R.id.login);
		// getNextStartedActivity consumes the intent, and the kept Username and Password show the
		// account was saved once login succeeded.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("alice", CacheAppData.read(login, "Username"));
		assertEquals("alice123", CacheAppData.read(login, "Password"));
	}

	@Test
	public void subAccountNeedsTheTenantIdAndLogsInWithIt() throws Exception {
		assertFalse(login.findViewById(R.id.user_TenantId).isShown()); // the ordinary login asks no tenant
		AppHost.touch(login.findViewById(R.id.tv_subAccount)); // logintype switch: the page's two tabs
		assertTrue(login.findViewById(R.id.user_TenantId).isShown());
		type(login, R.id.user_name, "dan");
		type(login, R.id.user_password, "dan123");
		// Without a tenant id the login is refused with the login_tenantid_not_null toast; it
		// succeeds only once "t1" is typed, after which Tenantid and loginType are kept.
		tap(login, R.id.login);
		assertEquals(login.getString(R.string.login_tenantid_not_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.user_TenantId, "t1");
		tap(login, R.id.login);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("t1", CacheAppData.read(login, "Tenantid"));
		assertEquals("subAccount", CacheAppData.read(login, "loginType"));
	}

	@Test
	public void phoneAndSmsCodeLogIn() throws Exception {
		// the build's login_switch is "0"; a build with "1" sets the page up so
		Field f = LoginActivity.class.getDeclaredField("login_switch");
		f.setAccessible(true);
		f.setInt(login, 1);
		login.loginSwitch(1);
		type(login, R.id.user_name, "13800000001");
		// Requesting a code disables the code button, and the server records the code in its
		// vcodes table, which is read back from row 0.
		tap(login, R.id.vcode_view);
		assertFalse(login.findViewById(R.id.vcode_view).isEnabled());
		String code = Rows.of(server, "vcodes").get(0).get("vcode").getAsString();

		// The typed code always differs from the real one: if the server sent "000000" the test
		// types "111111", otherwise "000000". The wrong code gives the prompt_failure toast.
		type(login, R.id.user_password, "000000".equals(code) ? "111111" : "000000");
		tap(login, R.id.login);
		assertEquals(login.getString(R.string.prompt_failure), ShadowToast.getTextOfLatestToast());

		// A new code is requested and row 0 is read again, so the login uses the code the server
		// holds at that point. The kept Username is then the phone number.
		tap(login, R.id.vcode_view);
		code = Rows.of(server, "vcodes").get(0).get("vcode").getAsString();
		type(login, R.id.user_password, code);
		tap(login, R.id.login);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000001", CacheAppData.read(login, "Username"));
	}

	@Test
	public void weChatLoginWithoutTheWeChatAppSaysSo() throws Exception {
		assertTrue(login.findViewById(R.id.wx_login).isShown()); // regWeixin_switch
		tap(login, R.id.wx_login);
		// The tap ends in the login_nonsupport_wechat toast, since no WeChat app is installed in
		// the Robolectric environment.
		assertEquals(login.getString(R.string.login_nonsupport_wechat), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedLoginCodeLogsIn() throws Exception {
		assertTrue(login.findViewById(R.id.scan_submit).isShown()); // qrcode_login_switch
		tap(login, R.id.scan_submit);
		// The scan page is built from the very intent the login page started, so its result can be
		// handed back with receiveResult below.
		Intent scan = shadowOf(login).getNextStartedActivity();
		QrcodeScanActivity scanner = Robolectric.buildActivity(QrcodeScanActivity.class, scan).setup().get();
		// A string that is not a login code leaves the scanner open; only the recognized code
		// finishes it.
		scanner.handleDecode("not-a-code", null);
		AppHost.settle();
		assertFalse(scanner.isFinishing());

		scanner.handleDecode("esn-login-bob", null);
		// Completion of the valid code's handling is awaited by polling isFinishing with until,
		// rather than a single settle.
		AppHost.until(scanner::isFinishing);
		assertEquals(2002, shadowOf(scanner).getResultCode());
		// The scanner's result code and intent are passed to the login page under the original
		// request intent, as the system would deliver them. The page then fills the user name from
		// the code and opens the main page.
		shadowOf(login).receiveResult(scan, 2002, shadowOf(scanner).getResultIntent());
		AppHost.settle();
		assertEquals("bob", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerForgottenPasswordAndExperiencePagesOpen() throws Exception {
		// Each tap starts one page, and each getNextStartedActivity call consumes that page's
		// intent, so the checks pair with the taps in order. All the ids differ, so tap never
		// sleeps here.
		tap(login, R.id.register);
		assertEquals(server.url() + "/web/register", shadowOf(login).getNextStartedActivity().getStringExtra("web_url"));
		tap(login, R.id.forget);
		assertTrue(shadowOf(login).getNextStartedActivity().getDataString().startsWith(server.url()));
		tap(login, R.id.tv_forgetpassword);
		assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("web_url").startsWith(server.url() + "/html/forgetPassword.html?locale="));
		assertTrue(login.findViewById(R.id.tv_cloud_register).isShown()); // cloud_register_switch
		tap(login, R.id.tv_cloud_register);
		assertEquals(server.url() + "/register/register.html", shadowOf(login).getNextStartedActivity().getStringExtra("web_url"));
		assertTrue(login.findViewById(R.id.tv_server_register).isShown()); // cloud_register: on the chosen server
		tap(login, R.id.tv_server_register);
		assertEquals(server.url() + "/register/register.html", shadowOf(login).getNextStartedActivity().getStringExtra("web_url"));
		tap(login, R.id.nosubmit);
		Intent exp = shadowOf(login).getNextStartedActivity();
		// The experience page opens with category 17 and a web_url under the product template
		// list.
		assertEquals(17, exp.getIntExtra("category", 0));
		assertTrue(exp.getStringExtra("web_url").startsWith(server.url() + "/web/producttemplate/list"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void serverPageSwitchesToTheChosenServer() throws Exception {
		// The server page opens with category 26, and its WebActivity loads the bundled
		// serviceChose.html asset.
		tap(login, R.id.tv_server);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(26, intent.getIntExtra("category", 0));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		AppHost.settle();
		WebView view = web.findViewById(R.id.web_view);
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("file:///android_asset/OtherWebView/serviceChose.html"));
		assertTrue(AppHost.readable(web.findViewById(R.id.goback_tv))); // the page's white bar: its words dark
		Object dj = shadowOf(view).getJavascriptInterface("dj");
		// addServer adds an entry for this test's server on localhost and its port. checkServer
		// with index 1 selects that entry, as the kept "ip" list shows it with checked true.
		dj.getClass().getMethod("addServer", String.class).invoke(dj, "{\"ip\":\"http://localhost\",\"port\":\"" + server.port() + "\",\"des\":\"two\"}");
		AppHost.settle();
		dj.getClass().getMethod("checkServer", String.class).invoke(dj, "{\"index\":1}");
		AppHost.settle();
		String ip = CacheAppData.read(login, "ip");
		assertTrue(ip, ip.contains("\"ip\":\"http://localhost\",\"port\":\"" + server.port() + "\",\"des\":\"two\",\"checked\":true"));
		assertEquals(login.getString(R.string.ip_set_ok) + "http://localhost:" + server.port(), ShadowToast.getTextOfLatestToast());
	}
}
