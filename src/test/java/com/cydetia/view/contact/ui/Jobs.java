/*
 * Holds the steps the contact and group tests share, and each step that drives the app ends in
 * AppHost.settle so callers see the screen after pending work. login starts the host and follows
 * the login to the next screen, using the seeded password pattern of user plus "123". route and
 * intent build explicit intents, and open builds the screen from them and sets it up. search, tap,
 * pull and topbar act on a screen as a user or the list would. open drains started intents, so
 * started() afterward reports only what the test's own actions began.
 */
package com.cydetia.view.contact.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.AppHost;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Steps the contact/group/community tests share: log in from the app's start, open a screen, tap a row. */
final class Jobs {

	private Jobs() {
	}

	/** Logs the seeded user in and follows the app to its main screen. */
	static Activity login(String user) {
		AppHost.start();
		// loginAs returns the login screen, and AppHost.next follows it to the screen it started.
		return AppHost.next(AppHost.loginAs(user, user + "123"));
	}

	/** Opens a menu route the way IntentUtil.openIntent(context, code) does. */
	static Activity route(String code) {
		// CommonActivity picks the screen to show from the menu code in the "code" extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
		i.putExtra("code", code);
		return open(i);
	}

	static Activity open(Intent intent) {
		// The class comes from the intent's component, so only explicit intents work; setup runs
		// create through resume.
		Activity a = Robolectric.buildActivity(activity(intent), intent).setup().get();
		AppHost.settle();
		AppHost.settle(); // answers that start further loads
		// Each call pops one started intent and returns null when none is left, so the loop
		// empties the queue.
		while (started(a) != null) {
			// what the earlier screens started is not followed
		}
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activity(Intent intent) {
		try {
			// A class that cannot be found fails as an IllegalStateException, not a checked error.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static Intent intent(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Types the term into the screen's search field and presses the keyboard's search key. */
	static void search(Activity a, String term) {
		EditText field = (EditText) a.findViewById(R.id.search_et);
		field.setText(term);
		// Sending IME_ACTION_SEARCH calls the field's editor listener as the keyboard's search key
		// would; the text is set first so the listener reads the term.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
	}

	/** Taps the list row of the adapter item at the position, as the user does. */
	static void tap(ListView list, int position) {
		// The position is passed both as position and as row id, and the first child stands in as
		// the clicked view.
		list.performItemClick(list.getChildAt(0), position, position);
		AppHost.settle();
	}

	/** The listener the list calls when the user pulls it down (refresh) or up (more). */
	static MListView.IXListViewListener pull(ListView list) {
		try {
			// MListView keeps its listener in the private field mListener, so reflection reads it;
			// a renamed field fails as IllegalStateException.
			Field f = MListView.class.getDeclaredField("mListener");
			f.setAccessible(true);
			return (MListView.IXListViewListener) f.get(list);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A view of the top bar (BaseTopActivity.findViewById looks in the content only). */
	static android.view.View topbar(Activity a, int id) {
		return a.getWindow().getDecorView().findViewById(id);
	}

	static Intent started(Activity from) {
		// Pops the next intent started since the last call, or null.
		return shadowOf(from).getNextStartedActivity();
	}
}
