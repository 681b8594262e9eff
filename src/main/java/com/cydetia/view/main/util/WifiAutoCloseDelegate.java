/*
 * Keeps one failure counter per instance. initOnServiceStarted and onLocateSuccess reset it.
 * onLocateFail raises it only for network failures while the screen is off and there is no Wi-Fi,
 * and at the limit the screen is woken and the count starts over.
 */
package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.service.IWifiAutoCloseDelegate;

/**
 * Many phones turn Wi-Fi off while the screen is off, and network location then fails in the
 * background. When fixes keep failing for that reason, the screen is woken once so Wi-Fi comes
 * back; a successful fix resets the count.
 */
public class WifiAutoCloseDelegate implements IWifiAutoCloseDelegate {

	/** AMap error code for a failed network request. */
	private static final int ERROR_NETWORK = 4;

	/** Failed fixes in a row before the screen is woken. */
	private static final int FAIL_LIMIT = 3;

	/**
	 * Between calls the count stays in the range 0 to FAIL_LIMIT minus one, because reaching the
	 * limit sets it back to zero.
	 */
	private int mFailCount = 0;

	@Override
	public void initOnServiceStarted(Context context) {
		mFailCount = 0;
	}

	/**
	 * The check only makes sense where the power service exists.
	 */
	@Override
	public boolean isUseful(Context context) {
		return context != null && context.getSystemService(Context.POWER_SERVICE) != null;
	}

	@Override
	public void onLocateFail(Context context, int errCode, boolean isBright, boolean hasWifi) {
		// Without a power service the wake-up cannot run, so failures are not counted at all.
		if (!isUseful(context)) {
			return;
		}
		// Only a network failure with the screen off and no Wi-Fi points at Wi-Fi sleeping.
		if (errCode == ERROR_NETWORK && !isBright && !hasWifi) {
			mFailCount++;
			// For example, with three such failures in a row the third makes the count 3, the
			// screen is woken and counting restarts. A success in between sets the count back to
			// 0.
			if (mFailCount >= FAIL_LIMIT) {
				Logger.D("CarLocationService", "wifi closed while screen off, waking screen");
				PowerManagerUtil.getInstance().wakeUpScreen(context);
				mFailCount = 0;
			}
		}
	}

	@Override
	public void onLocateSuccess(Context context, boolean isBright, boolean hasWifi) {
		// Any success resets the count, whatever the screen or Wi-Fi state.
		mFailCount = 0;
	}

}
