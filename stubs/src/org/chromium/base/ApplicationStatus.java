// Stand-in for Chromium's ApplicationStatus (shipped inside Crosswalk, not served by any registry): keeps the
// lifecycle state of each activity of the application.
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

public class ApplicationStatus {
	static final int CREATED = 1;
	static final int STARTED = 2;
	static final int RESUMED = 3;
	static final int PAUSED = 4;
	static final int STOPPED = 5;
	static final int DESTROYED = 6;

	private static final Map<Activity, Integer> states = new WeakHashMap<Activity, Integer>();
	private static Application application;

	public static void initialize(Application app) {
		if (application != null) {
			return;
		}
		application = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				setState(activity, CREATED);
			}

			@Override
			public void onActivityStarted(Activity activity) {
				setState(activity, STARTED);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				setState(activity, RESUMED);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				setState(activity, PAUSED);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				setState(activity, STOPPED);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				setState(activity, DESTROYED);
			}
		});
	}

	/**
	 * For an activity whose start was missed (its fragment tells it).
	 */
	public static void informActivityStarted(Activity activity) {
		setState(activity, STARTED);
	}

	/**
	 * Only records the state; Chromium's ApplicationStatus also notifies its activity and
	 * application state listeners, which this stub does not have.
	 */
	private static synchronized void setState(Activity activity, int state) {
		if (state == DESTROYED) {
			states.remove(activity);
		} else {
			states.put(activity, state);
		}
	}
}
