/*
 * Supports the location services. buildNotification gives the foreground notification and creates
 * its channel first on Android O and later. getCloseServiceFilter and CloseServiceReceiver work as
 * a pair, so one broadcast of the close action reaches every registered service and calls its
 * destroy. getExplicitIntent resolves a service intent within this app's package.
 */
package com.cydetia.view.main.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.cydetia.view.main.service.MyService;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * Helpers shared by the driving-track location services: the foreground notification, the close
 * broadcast and explicit service intents.
 */
public class CarUtils {

	/** Broadcast that asks every running location service to stop. */
	public static final String CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.cydetia.view.main.service.CloseService";

	/**
	 * The same ID is used to create the channel and to build the notification. Calling
	 * createNotificationChannel again with an existing ID does not create a second channel.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "car_location";

	/**
	 * The notification shown while the track is recorded in the background.
	 */
	public static Notification buildNotification(Context context) {
		Notification.Builder builder;
		// There are no channels before O, so the builder without a channel ID is used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Low importance keeps the ongoing notification silent.
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					context.getString(R.string.car_location_channel), NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.car_location_running))
				.setWhen(System.currentTimeMillis());
		return builder.build();
	}

	public static IntentFilter getCloseServiceFilter() {
		return new IntentFilter(CLOSE_BRODECAST_INTENT_ACTION_NAME);
	}

	/**
	 * Turns an action-only intent into an explicit one for the service of this app that answers
	 * it; the intent is returned unchanged when none does.
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		// This changes the passed intent itself, and it limits matching to this app's own
		// services.
		implicitIntent.setPackage(context.getPackageName());
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		// No match or several matches return the intent unchanged apart from the package set
		// above, so the caller gets a package-scoped intent with no component.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return implicitIntent;
		}
		ResolveInfo serviceInfo = resolveInfo.get(0);
		ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
		// The explicit intent is a copy, so the caller's intent does not get the component.
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);
		return explicitIntent;
	}

	/**
	 * Stops its service when the close broadcast arrives.
	 */
	public static class CloseServiceReceiver extends BroadcastReceiver {

		private MyService mService;

		public CloseServiceReceiver(MyService service) {
			this.mService = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// With a null service the broadcast does nothing.
			if (mService != null) {
				mService.destroy();
			}
		}
	}

}
