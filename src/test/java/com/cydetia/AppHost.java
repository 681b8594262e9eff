/*
 * Helpers for Robolectric tests of the app against a local EsnServer. start points the app's
 * cached server settings at the server and runs the basic synch. launch, next, page and startMain
 * build the activities the app would start, and settle and until run the main looper while worker
 * threads finish. Nearly every helper calls settle before it returns, so a test sees the screen
 * after background work. The server is a single static object shared by all tests in the JVM; each
 * start resets the caches, the image loader and the FileProvider roots.
 */
package com.cydetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import esnserver.EsnServer;

/**
 * Test host: the server replacement, the app pointed at it by its own server-address setting, the main
 * looper run until background work settles, started activities followed, and a login as the app does it.
 */
public final class AppHost {

	/**
	 * Created lazily by server() under the class lock and never stopped.
	 */
	private static EsnServer server;

	/** The server replacement, once per JVM on a free port. */
	public static synchronized EsnServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port; the port actually used is read back
				// through port().
				server = EsnServer.start(0);
			} catch (Exception e) {
				// server stays null, so the next call tries to start it again.
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/**
	 * Starts the server and points the app at it the way its server page does (ServerIpUtil): the checked
	 * entry of the cached "ip" list, mobile.host and mobile.synch.basic; then the app's basic synch caches
	 * the other hosts and the enter type.
	 */
	public static EsnServer start() {
		EsnServer s = server();
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
		// folders a phone has (the app watches them for screenshots)
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Screenshots").mkdirs();
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots").mkdirs();
		ServerBean bean = new ServerBean();
		// The port is stored as a separate string, as the server list keeps it.
		bean.setIp("http://127.0.0.1");
		bean.setPort(String.valueOf(s.port()));
		bean.setDes("esnserver");
		bean.setChecked(true);
		CacheAppData.keep(app, "ip", JSONUtil.toJSON(new ArrayList<>(Collections.singletonList(bean))));
		CacheAppData.keep(app, "mobile.host", s.url());
		CacheAppData.keep(app, "mobile.synch.basic", s.url() + "/web/basic/synch");
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			// Destroying first lets initImageLoader build a fresh loader over this test's folders.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy(); // an earlier test's folders are gone
		}
		ImageLoader.initImageLoader(); // as the splash does
		try {
			// The field is found by name; if androidx renames it, the NoSuchFieldException becomes
			// an IllegalStateException below.
			Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((java.util.Map<?, ?>) roots.get(null)).clear(); // FileProvider's roots, of an earlier test's folders
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The basic synch reads the URLs cached above, so it has to run last.
		synch();
		return s;
	}

	/** The server's basic info (hosts, enter type) kept as an earlier start kept it: a start routes by what is kept, and refreshes it alongside. */
	public static void synch() {
		// A one-element array lets the anonymous handler set the flag. If onSuccess never runs,
		// until gives up after 30 s and synch returns without an error.
		boolean[] done = {false};
		BaseServiceFactory.getSynchService(RuntimeEnvironment.getApplication()).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
			@Override
			public void onSuccess(MBasicTransInfo info) {
				done[0] = true;
			}
		});
		until(() -> done[0]);
	}

	/**
	 * Runs the main looper until the app's background work (its AsyncTask pool, Android's AsyncTask pool,
	 * which run the OkHttp calls) is done and nothing is due within the next 1.5 s of the looper's clock
	 * (start-up waits of up to a second run); bounded to 60 s of wall time and 5 s of looper time.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// end bounds the loop in wall-clock time; advanced counts how many looper milliseconds
		// have been skipped forward.
		long end = System.currentTimeMillis() + 60000, advanced = 0;
		int quiet = 0;
		// The loop ends after four quiet rounds in a row, each with a 25 ms real sleep, so settle
		// always takes at least about 100 ms.
		while (quiet < 4 && System.currentTimeMillis() < end) {
			// Runs every task due now on the main looper, including results that workers posted
			// back.
			main.idle();
			if (busy()) {
				quiet = 0;
				sleep(15);
				continue;
			}
			// next is 0 when nothing is scheduled, which is why next > 0 is checked below.
			long next = main.getNextScheduledTaskTime().toMillis();
			long wait = next - SystemClock.uptimeMillis();
			// Examples: a task due in 1000 ms with nothing advanced yet moves the clock 1000 ms
			// and resets quiet. A task due in 800 ms with 4500 ms already advanced would bring the
			// total to 5300 > 5000, so it is left alone and the round counts as quiet.
			if (next > 0 && wait <= 1500 && advanced + wait <= 5000) {
				main.idleFor(Math.max(wait, 0), java.util.concurrent.TimeUnit.MILLISECONDS);
				advanced += Math.max(wait, 0);
				quiet = 0;
			} else {
				quiet++; // a task just taken from a pool's queue is not active yet: stay a little longer
				sleep(25);
			}
		}
	}

	/** Settles until the condition holds, at most 30 s: a request handed to a new pool thread may not have begun when settle() looks. */
	public static void until(BooleanSupplier done) {
		// The condition is checked before each settle, so a condition that already holds returns
		// without running the looper.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			settle();
		}
	}

	/** The in-app browser on the server's page, opened from the screen as the app opens a web page. */
	public static WebActivity page(Activity from) {
		IntentUtil.openWebView(from, server().url() + "/page.html");
		// The cast fails if the app started something other than a WebActivity.
		return (WebActivity) next(from);
	}

	/** The dj bridge object the app handed to the page. */
	public static BasicDJJavascript dj(android.webkit.WebView page) {
		// Reads the object that the app registered under the name "dj" on the shadow WebView.
		return (BasicDJJavascript) shadowOf(page).getJavascriptInterface("dj");
	}

	/** The dj bridge's answer to the page's call callbackId (the last url it loaded into the page), waited for. */
	public static String answer(android.webkit.WebView page, String callbackId) {
		String last = "";
		// Polls up to 200 times, each with a 30 ms sleep and a settle; if the id never appears, it
		// returns the last URL seen, which may be "null". For example, callbackId 7 matches a URL
		// containing "callbackId":"7".
		for (int i = 0; i < 200 && !last.contains("\"callbackId\":\"" + callbackId + "\""); i++) {
			sleep(30);
			settle();
			last = String.valueOf(shadowOf(page).getLastLoadedUrl());
		}
		return last;
	}

	private static boolean busy() {
		// Each count is active plus queued tasks, so a task waiting in either pool also counts as
		// busy.
		if (active(AsyncTask.class, "executor") + active(android.os.AsyncTask.class, "THREAD_POOL_EXECUTOR") > 0) return true;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// a worker just handed a task runs a moment before its pool counts it active; an idle one waits
			if (t.getName().contains("AsyncTask #") && t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING) return true;
		}
		return false;
	}

	/**
	 * Reads a static pool field by reflection; a missing field, or a value that is not a
	 * ThreadPoolExecutor, counts as 0.
	 */
	private static int active(Class<?> owner, String field) {
		try {
			Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			Object pool = f.get(null);
			return pool instanceof ThreadPoolExecutor
					? ((ThreadPoolExecutor) pool).getActiveCount() + ((ThreadPoolExecutor) pool).getQueue().size() : 0;
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms); // real time: the looper's clock stands still
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the manifest's MAIN/LAUNCHER activity as the launcher does and runs start-up. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			// setup takes the activity through create, start and resume and makes it visible.
			Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds and resumes the activity the app started last not yet followed; null if none. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Each call uses up one started intent, so repeated calls follow the started activities in
		// order; an intent with no component returns null.
		if (intent == null || intent.getComponent() == null) return null;
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A tap as the user makes it: a finger down and up at the middle of the view, where it shows in its window. */
	public static void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Both events are sent at the view's centre in window coordinates to the root view; they
		// share downTime t, and the up event comes at t + 50.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/**
	 * Whether the view's words read on the screen: drawn as the window shows it (native graphics), the
	 * most contrasting pixel inside the view against its most common one reaches a ratio of 3.
	 */
	public static boolean readable(TextView t) {
		// An offset of 0, 0 with the text's own root as the screen: nothing else is drawn under
		// it.
		return readable(t, t.getRootView(), 0, 0);
	}

	/** As {@link #readable(TextView)}, for words in a popup shown at (left, top) over the window that holds under. */
	public static boolean readable(TextView t, View under, int left, int top) {
		View root = t.getRootView(), screen = under.getRootView();
		// The bitmap is the size of the under window. For a popup, that window is drawn first and
		// the canvas is shifted, so the popup's root lands at (left, top).
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(b);
		if (root != screen) {
			screen.draw(canvas);
			canvas.translate(left, top);
		}
		root.draw(canvas);
		int[] at = new int[2];
		t.getLocationInWindow(at);
		// Shifts the text's position by the same offset the popup was drawn with.
		at[0] += left;
		at[1] += top;
		java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
		// Scanning is clipped to the bitmap; a view wholly outside it leaves counts empty, and
		// Collections.max then throws NoSuchElementException.
		for (int x = Math.max(at[0], 0); x < Math.min(at[0] + t.getWidth(), b.getWidth()); x++) {
			for (int y = Math.max(at[1], 0); y < Math.min(at[1] + t.getHeight(), b.getHeight()); y++) {
				counts.merge(b.getPixel(x, y), 1, Integer::sum);
			}
		}
		// The most frequent colour inside the view is taken as the background.
		int back = Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
		double best = 1;
		for (int c : counts.keySet()) {
			double l1 = luminance(c), l2 = luminance(back);
			// The ratio is (brighter + 0.05) / (darker + 0.05): white on black gives 1.05 / 0.05 =
			// 21, and the same colour gives 1.
			best = Math.max(best, (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05));
		}
		return best >= 3;
	}

	/**
	 * Turns each 8-bit channel into a linear value and weights red, green and blue; alpha is
	 * ignored. For example, 0xFFFFFFFF gives 1 and 0xFF000000 gives 0.
	 */
	private static double luminance(int c) {
		double l = 0;
		int[] shifts = {16, 8, 0};
		double[] weights = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			double v = ((c >> shifts[i]) & 0xFF) / 255.0;
			l += weights[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The text of all shown TextViews (buttons and fields too) of the activity, one per line. */
	public static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	/** The text of the shown TextViews in the view, one per line. */
	public static String text(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return String.join("\n", out);
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree, even children marked VISIBLE; text is
		// collected depth-first in child order.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** From the launcher: privacy agreed on its page, the intro and login pages followed, login as the user, the main page. */
	public static MainActivity startMain(String user, String password) {
		start();
		Activity splash = launch();
		// The bridge call gives the privacy dialog's web view the "agree" answer, as if the page
		// had sent it.
		dj(CustomWebViewDialogFragment.getWebView()).privacySet("{\"agree\":\"true\"}");
		settle();
		// Each next builds one activity the splash started; the loop ends when there are no more.
		while (next(splash) != null) {
			// the intro guide and the login page the splash opened
		}
		// next builds the activity that the login page started; the cast assumes it is
		// MainActivity.
		return (MainActivity) next(loginAs(user, password));
	}

	/**
	 * Logs in as LoginActivity does for a user typing name and password and tapping login; leaves the
	 * caches a real login leaves. Returns the login page (follow it with next()).
	 */
	public static Activity loginAs(String user, String password) {
		// A fresh LoginActivity is built, not the one the splash started.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		settle();
		((EditText) login.findViewById(R.id.user_name)).setText(user);
		((EditText) login.findViewById(R.id.user_password)).setText(password);
		// performClick calls the click listener directly, with no touch events.
		login.findViewById(R.id.login).performClick();
		settle();
		return login;
	}

	/** A location fix as the phone's location service hands it to the listener the app's LocationService registered. */
	public static void locationFix(double lat, double lng) {
		try {
			// The field is found by name, so renaming it in LocationService breaks this helper
			// with an AssertionError.
			Field client = com.cydetia.mobile.android.framework.service.LocationService.class.getDeclaredField("mLocationClient");
			client.setAccessible(true);
			com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation(android.location.LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			// Searches the location client's fields, up to depth 6, for the listener the app gave
			// it, then calls it directly.
			find(client.get(com.cydetia.mobile.android.framework.service.LocationService.getInstance()),
					com.amap.api.location.AMapLocationListener.class, 6).onLocationChanged(fix);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The first object of the type held (through fields and lists, up to depth) by an outside library object, e.g. a listener it was given. */
	public static <T> T find(Object root, Class<T> type, int depth) {
		try {
			// An identity set means each object is visited once even if it equals another, and
			// reference cycles stop.
			return find(root, type, depth, java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static <T> T find(Object o, Class<T> type, int depth, java.util.Set<Object> seen) throws IllegalAccessException {
		// The type is tested first, so a match is found even at depth 0 or on a JDK class.
		if (type.isInstance(o)) {
			return type.cast(o);
		}
		// Iterable elements are searched at the same depth, so walking into a list costs no depth.
		if (o instanceof Iterable) {
			for (Object x : (Iterable<?>) o) {
				T t = find(x, type, depth, seen);
				if (t != null) {
					return t;
				}
			}
		}
		// Stops at null, depth 0, JDK and platform classes, arrays, enums and objects already
		// seen; so a JDK list's elements are searched above but its fields are not.
		if (o == null || depth == 0 || o.getClass().getName().startsWith("java") || o.getClass().getName().startsWith("android")
				|| o.getClass().isArray() || o instanceof Enum || !seen.add(o)) {
			return null;
		}
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Primitive and static fields are skipped, and so are fields that trySetAccessible
				// cannot open.
				if (!f.getType().isPrimitive() && !java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.trySetAccessible()) {
					// Each step into a field uses up one level of depth.
					T t = find(f.get(o), type, depth - 1, seen);
					if (t != null) {
						return t;
					}
				}
			}
		}
		return null;
	}
}
