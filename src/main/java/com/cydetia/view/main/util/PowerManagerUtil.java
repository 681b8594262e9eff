/*
 * A lazily created singleton around PowerManager: isScreenOn reports whether the device is
 * interactive, and wakeUpScreen lights the screen briefly.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Screen state lookups for the driving-track location code.
 */
public class PowerManagerUtil {

	private static PowerManagerUtil instance;

	private PowerManagerUtil() {
	}

	/**
	 * Synchronized so that two threads calling at first use cannot create two instances.
	 */
	public static synchronized PowerManagerUtil getInstance() {
		if (instance == null) {
			instance = new PowerManagerUtil();
		}
		return instance;
	}

	/**
	 * Whether the screen is on (the device is interactive).
	 */
	public boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing power service counts as screen off.
		return pm != null && pm.isInteractive();
	}

	/**
	 * Turns the screen on for a moment; with the screen on the system brings Wi-Fi back.
	 */
	public void wakeUpScreen(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return;
		}
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		// The timed acquire releases the lock by itself after 1000 ms, so no release call is
		// needed.
		wl.acquire(1000);
	}

}
