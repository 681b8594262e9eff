/*
 * Service that moves itself to the foreground with CarUtils' notification on every start command
 * and registers one close receiver, then leaves the rest of start handling to MyService.
 */
package com.cydetia.view.main.service;

import android.content.Context;
import android.content.Intent;

import com.cydetia.view.main.util.CarUtils;

/**
 * A location service kept alive in the foreground with a notification, and stopped by the close
 * broadcast (CarUtils.CloseServiceReceiver calls destroy).
 */
public class NotiService extends MyService {

	/** Id of the foreground notification, shared with the location client. */
	public static final int NOTI_ID = 2001;

	protected Context mContext;

	protected CarUtils.CloseServiceReceiver mCloseReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext = getApplicationContext();
		applyNotiKeepMech();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Puts the service in the foreground and listens for the close broadcast.
	 */
	public void applyNotiKeepMech() {
		startForeground(NOTI_ID, CarUtils.buildNotification(getBaseContext()));
		// Repeat starts reuse the receiver, so it is registered once per service instance.
		if (mCloseReceiver == null) {
			mCloseReceiver = new CarUtils.CloseServiceReceiver(this);
			registerReceiver(mCloseReceiver, CarUtils.getCloseServiceFilter());
		}
	}

	public void unApplyNotiKeepMech() {
		// Passing true also removes the notification when the service leaves the foreground.
		stopForeground(true);
	}

}
