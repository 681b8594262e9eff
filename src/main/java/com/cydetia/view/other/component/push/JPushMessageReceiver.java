/*
 * Receives JPush broadcasts and routes them by intent action. Custom messages become system
 * notifications, but only while no activity is marked active and a non-guest person ID is stored.
 * Tapping an opened notification launches SplashActivity with the push extras copied under the
 * app's own key names. After posting a notification, the receiver requests all notifications and
 * then works from the cached list: type 11 items are cached and broadcast, the rest go to the
 * database and alert the user. The static count is shared by notification IDs, PendingIntent
 * request codes and the launcher badge text, so every receiver instance in the process sees the
 * same value.
 */
package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.remind.DJRingtone;
import com.cydetia.mobile.android.framework.component.remind.DJVibrator;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.model.MyMNotificationAll;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
@Deprecated
public class JPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = JPushMessageReceiver.class.getSimpleName();

	/**
	 * Static so it outlives each receiver instance: incremented per posted notification,
	 * decremented per opened one, and used for notification IDs, request codes and the badge text.
	 */
	private static int count = 0;
	/**
	 * Guards channel creation so it runs at most once per process; it resets only when the process
	 * restarts.
	 */
	private static boolean isCreateChannel = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch below and printBundle read this bundle, so the intent is expected to carry
		// extras.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[jPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Registration only logs the ID; nothing is stored here.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[jPushReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			// Custom messages arrive without a displayed notification, so processCustomMessage
			// builds one itself.
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			// Notifications shown by the SDK itself are only logged and do not change count.
			String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			Log.d(TAG, "[jPushReceiver] 接收到推送下来的通知内容: " + title);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// Pre-decrement updates count first and the badge shows the new value: with count 3
			// the badge reads "2" and count stays 2.
			AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(--count), false);
			Log.d(TAG, "[jPushReceiver] 用户点击打开了通知ALERT: " + bundle.getString("cn.jpush.android.ALERT"));
			openNotification(context, bundle);

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[jPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[jPushReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[jPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Copies known keys from the JSON in cn.jpush.android.EXTRA into the received bundle under the
	 * app's extra names, then starts SplashActivity with them. Unknown keys are ignored. A pID
	 * that differs from the stored person ID aborts the launch wherever it appears in the
	 * iteration, though keys read before it have already been copied into the bundle.
	 */
	private void openNotification(Context context, Bundle bundle) {

		// 打开自定义的Activity
		Intent i = new Intent(context, SplashActivity.class);
		try {

			// Marks the launch with appfrom = 1; this writes into the same bundle that came with
			// the broadcast.
			bundle.putInt("appfrom", 1);

			// A missing or malformed EXTRA throws, and then no activity is opened.
			JSONObject extras = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

			Iterator<String> iterator = extras.keys();

			while (iterator.hasNext()) {

				String key = iterator.next().toString();

				// sID, nID and cID are renamed to notifyfeedid, notificationID and
				// notifycommunityid; the notification* keys keep their names.
				if ("sID".equals(key)) {

					String value = extras.optString(key);
					bundle.putString("notifyfeedid", value);
					continue;
				} else if ("nID".equals(key)) {
					String value = extras.optString(key);
					bundle.putString("notificationID", value);
					continue;
				} else if ("cID".equals(key)) {
					bundle.putString("notifycommunityid", extras.optString(key));
					continue;
				} else if ("sType".equals(key)) {
					bundle.putString("notifytype", extras.optString(key));
					continue;
				} else if ("notificationType".equals(key)) {
					bundle.putString("notificationType", extras.optString(key));
					continue;
				} else if ("notificationSourceType".equals(key)) {
					bundle.putString("notificationSourceType", extras.optString(key));
					continue;
				} else if ("notificationSubSourceType".equals(key)) {
					bundle.putString("notificationSubSourceType", extras.optString(key));
					continue;
				} else if ("notificationTitle".equals(key)) {
					bundle.putString("notificationTitle", extras.optString(key));
					continue;
				} else if ("pID".equals(key)) {
					String value = extras.optString(key);
					// A push addressed to another person ID opens nothing, because the method
					// returns before startActivity. Example: pID "42" while the stored ID is "7"
					// returns here.
					if (value != null && !value.equals(DJCacheUtil.readPersonID())) {
						return;
					}
					bundle.putString("notifypID", value);
					continue;
				}
			}

			i.putExtras(bundle);

			// The receiver's context is not an activity, so Android requires
			// FLAG_ACTIVITY_NEW_TASK to start one from it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} catch (JSONException | NullPointerException e) {
			// Parse failures and null values are only printed, and the user's tap then opens
			// nothing.
			e.printStackTrace();
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each entry is read with the getter for its known type: the notification ID as int, the
		// connection flag as boolean, EXTRA expanded per JSON key, everything else as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA is skipped with an info log instead of being handed to the JSON
				// parser.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each JSON key becomes its own line, prefixed with the EXTRA key; a parse
					// error is logged and the lines already built are kept.
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 将自定义消息显示为系统通知
	private void processCustomMessage(Context context, Bundle bundle) {
		// activeActivity defaults to 0, so a missing cache entry counts as inactive.
		int active = CacheAppData.readInt(context, "activeActivity", 0);
		if (active > 0) { // 当前应用处于激活状态，不收取Push消息
			return;
		}
		String personID = DJCacheUtil.readPersonID();
		// Messages for guests or when no person ID is stored are dropped silently, before any
		// parsing.
		if (personID == null || "guest".equals(DJCacheUtil.readPersonID())) {
			return;
		}
		try {

			// 打开自定义的Activity
			Intent i = new Intent(context, SplashActivity.class);

			bundle.putInt("appfrom", 1);

			JSONObject extras = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

			Iterator<String> iterator = extras.keys();

			// Title and body default to the JPush title and message fields; the extras keys title
			// and context override them below.
			String title = bundle.getString("cn.jpush.android.TITLE");
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			while (iterator.hasNext()) {

				String key = iterator.next().toString();

				if ("sID".equals(key)) {

					String value = extras.optString(key);
					bundle.putString("notifyfeedid", value);
					continue;
				} else if ("nID".equals(key)) {
					bundle.putString("notificationID", extras.optString(key));
					continue;
				}

				else if ("cID".equals(key)) {
					bundle.putString("notifycommunityid", extras.optString(key));
					continue;
				} else if ("sType".equals(key)) {
					bundle.putString("notifytype", extras.optString(key));
					continue;
				} else if ("notificationType".equals(key)) {
					bundle.putString("notificationType", extras.optString(key));
					continue;
				} else if ("notificationSourceType".equals(key)) {
					bundle.putString("notificationSourceType", extras.optString(key));
					continue;
				} else if ("notificationSubSourceType".equals(key)) {
					bundle.putString("notificationSubSourceType", extras.optString(key));
					continue;
				} else if ("notificationTitle".equals(key)) {
					bundle.putString("notificationTitle", extras.optString(key));
					continue;
				} else if ("pID".equals(key)) {

					String value = extras.optString(key);
					// A message for a different person is discarded before any notification is
					// built.
					if (value != null && !value.equals(DJCacheUtil.readPersonID())) {
						return;
					}
					bundle.putString("notifypID", value);
					continue;
				} else if ("title".equals(key)) {
					title = extras.optString(key);
					continue;
				} else if ("context".equals(key)) {
					message = extras.optString(key);
					continue;
				}
			}

			i.putExtras(bundle);

			// CLEAR_TOP brings an existing SplashActivity forward and finishes activities above it
			// instead of stacking a new copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Notification.Builder builder;
			// Android 8.0 and later need a channel; its ID is the package name, so every post here
			// shares one channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				String channelId = context.getPackageName();
				// The static flag skips re-creating the channel for later messages in the same
				// process.
				if (!isCreateChannel) {
					NotificationChannel notificationChannel = new NotificationChannel(channelId, "BackgroundLocation",
							NotificationManager.IMPORTANCE_DEFAULT);
					notificationChannel.enableLights(true);
					notificationChannel.setLightColor(Color.BLUE);
					notificationChannel.setShowBadge(true);
					notificationManager.createNotificationChannel(notificationChannel);
					isCreateChannel = true;
				}
				builder = new Notification.Builder(context, channelId);
			} else {
				builder = new Notification.Builder(context);  // 获取通知构造器
			}
			// The request code is count before the increment below, and FLAG_UPDATE_CURRENT
			// replaces the extras of a matching pending intent, so a reused code carries the
			// latest push data.
			builder.setSmallIcon(R.drawable.app_logo)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(message)
					.setContentIntent(
					PendingIntent.getActivity(context, count, i,
					PendingIntent.FLAG_UPDATE_CURRENT));
			// BigTextStyle shows the full message when expanded, with the title as summary.
			Notification.BigTextStyle style = new Notification.BigTextStyle();
			style.bigText(message).setSummaryText(title);
			builder.setStyle(style);
			Notification notification = builder.build();
			// Sound and vibration settings are stored per person and default to 1, meaning on;
			// they are OR-ed into defaults after build().
			if (CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1) {
				notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
			}
			if (CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1) {
				notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
			}
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// count++ % 5 cycles the notification ID through 0 to 4, so a sixth message replaces
			// the first. Example: count 7 posts ID 2 with request code 7, then count becomes 8.
			nm.notify(count++%5, notification); // 发出通知
			// The stored notification list is refreshed only after a notification was actually
			// posted.
			loadNotificationMessage(context);
		} catch (Exception e) {
			// Any failure, including a missing EXTRA, drops the message without a notification.
			e.printStackTrace();
		}

	}

	/**
	 * Requests all notifications of the current community and, on success, converts the list
	 * cached under MyMNotificationAll rather than the callback's parameter. Type 11 items are
	 * cached per person and community and the current community's one is broadcast; the remaining
	 * items are inserted into the database, may trigger sound and vibration, and a notification
	 * broadcast.
	 */
	private void loadNotificationMessage(final Context context) {
		final String mUserID = DJCacheUtil.readPersonID();
		String communityId = DJCacheUtil.readCommunityID();
		// Without a stored community there is nothing to request, so the call is skipped.
		if (StringUtil.isEmpty(communityId)) {
			return;
		}
		try {
			ProviderFactory.getNotificationHttpProvider(context).getAllNotifications(communityId,
			new DataCallbackHandler<Void, Void, MNotificationAll>() {
				@Override
				public void onSuccess(final MNotificationAll parameter) {
					MyMNotificationAll list = JSONUtil.parseJSON(CacheAppData.read(context, "MyMNotificationAll"),
								MyMNotificationAll.class);
					// With no cached list the callback finishes normally without touching the
					// database.
					if (list == null) {
						super.onSuccess(parameter);
						return;
					}
					List<NotificationBean> datas = ObjUtil.myConvertMNotificationAllToNotificationBean(mUserID, list);
					// An empty conversion returns without calling super.onSuccess, as do the later
					// early returns.
					if (datas.isEmpty())
						return;
					// 类型 11 的升级通知单独缓存，并对当前社区广播
					List<NotificationBean> tempNotificationBeans = new ArrayList<NotificationBean>();
					boolean hasCurrentCommunity = false;
					// Shadows the outer communityId and re-reads the cache at callback time.
					String communityId = DJCacheUtil.readCommunityID();
					NotificationBean personBean = null;
					for (NotificationBean notificationBean : datas) {
						if (notificationBean.noticeType == 11) {
							DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), notificationBean.communityID, "PersonUpgrade"),
									notificationBean.getNotificationJson());
							// If several type 11 items match the current community, the last one
							// in list order is broadcast.
							if (communityId.equals(notificationBean.communityID)) {
								personBean = notificationBean;
							}
							tempNotificationBeans.add(notificationBean);
						}

						// Checked for every item, type 11 included, so a current-community upgrade
						// item is enough to alert once other items remain.
						if (communityId.equals(notificationBean.communityID)) {
							hasCurrentCommunity = true;
						}
					}
					if (personBean != null) {
						Intent intent = new Intent();
						intent.setAction("person");
						intent.putExtra("notification", personBean.getNotificationJson());
						// setPackage limits the person broadcast to receivers in this app.
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
					// Removing the type 11 items leaves only ordinary notifications for the
					// database; if none remain the callback ends here.
					datas.removeAll(tempNotificationBeans);
					if (datas.isEmpty()) {
						return;
					}
					// 插入数据库
					boolean isInsertSuccess = new NotificationDao(
								context).insertToNotification(
									mUserID, datas);
					// Alerts fire only when some item belongs to the current community, using the
					// same per-person settings as the posted notification, whether or not the
					// insert succeeded.
					if (hasCurrentCommunity) {
						int readInt = CacheAppData.readInt(context,
								StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"),
								1);
						int readInt2 = CacheAppData.readInt(context,
								StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"),
								1);
						if (readInt == 1) {// 说明有声音
							final String uri = "android.resource://"
									+ context.getPackageName()
									+ "/"
									+ R.raw.man_message_alert;
							// The ringtone URI points to the app's raw resource man_message_alert.
							DJRingtone.ringtone().remind(uri);
						}
						if (readInt2 == 1) {// 说明有震动
							DJVibrator.vibrator().remind();
						}
					}
					// The notification broadcast is sent only if the database insert reported
					// success.
					if (isInsertSuccess) {
						String sourceTypes = "";
						String subSourceTypes = "";
						for (NotificationBean temp : datas) {
							if (!sourceTypes.equalsIgnoreCase(temp.sourceType)) {
								sourceTypes += temp.sourceType + ",";
							}
							if (!sourceTypes.equalsIgnoreCase(temp.subSourceType)) {
								subSourceTypes += temp.subSourceType + ",";
							}
						}
						// A non-empty string ends with a trailing comma, which is trimmed here.
						// Example: "a,b," becomes "a,b".
						sourceTypes = sourceTypes.isEmpty() ? sourceTypes : sourceTypes.substring(0, sourceTypes.length() - 1);
						subSourceTypes = subSourceTypes.isEmpty() ? subSourceTypes : subSourceTypes.substring(0, subSourceTypes.length() - 1);
						// Receivers of the notification action get the trimmed comma-separated
						// types as the sourceType and subSourceType extras.
						Intent theIntent = new Intent();
						theIntent.putExtra("sourceType", sourceTypes);
						theIntent.putExtra("subSourceType", subSourceTypes);
						theIntent.setAction("notification");
						context.sendBroadcast(theIntent);
					}
					super.onSuccess(parameter);
				}
			});
		} catch (final Exception e) {
			// Failures while starting the request are only logged.
			Logger.E(TAG, e);
		}
}
}
