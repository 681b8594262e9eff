/*
 * Receives push SDK callbacks and turns them into notifications, launches, badge updates and alias
 * retries. processCustomMessage builds and posts a system notification for each custom message. It
 * then sets the launcher badge from the local unread count and calls loadNotificationMessage,
 * which requests all notifications of the cached community. On success it reads the cached
 * MyMNotificationAll, stores its items through NotificationDao and broadcasts so other screens
 * refresh. An opened notification launches SplashActivity with its JSON extras copied into a
 * Bundle. The static count is shared across calls as the PendingIntent request code, the
 * notification id and, on open, the badge value.
 */
package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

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

public class DJJPushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = DJJPushMessageReceiver.class.getSimpleName();
	/**
	 * Shared by every instance in the process: processCustomMessage uses it as the PendingIntent
	 * request code and, modulo 5, as the notification id, then increments it;
	 * onNotifyMessageOpened overwrites it with the unread count minus one.
	 */
	private static int count = 0;
	/**
	 * Set after the first channel creation so later messages on Android O and above skip
	 * createNotificationChannel; it resets only when the process restarts.
	 */
	private static boolean isCreateChannel = false;

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.d(TAG, "[onMessage] " + customMessage);
		// All display, badge and sync work for custom messages happens in processCustomMessage.
		processCustomMessage(context, customMessage);
	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
		Log.d(TAG, "[onNotifyMessageOpened] " + notificationMessage);
		// Example: with 3 unread rows for the cached community, count becomes 2 and the badge
		// shows "2".
		count = getUnReadCount(context);
		// 更新角标
		count = --count;
		AppShortCutUtil.addNumShortCut(context,
				SplashActivity.class,
				true, String.valueOf(count),
				false);
		// The launch runs after the badge update, and openNotification may return without
		// launching when pID names another person.
		openNotification(context, notificationMessage);
	}

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
		Log.d(TAG, "onNotifyMessageArrived: 接收到了通知，notificationContent：" + notificationMessage.notificationContent);
	}

	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
		Log.d(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
	}

	@Override
	public void onRegister(Context context, String s) {
		Log.d(TAG, "[onRegister] " + s);
	}

	@Override
	public void onConnected(Context context, boolean b) {
		Log.d(TAG, "[onConnected] " + b);
		// Nothing is done while connected.
		if (!b) {
			// 重连
			MPushMessageUtil.initPush(context);
		}
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		int errorCode = jPushMessage.getErrorCode();
		int sequence = jPushMessage.getSequence();
		// The sequence number picks which alias request this result answers: 10001 handles
		// binding, 10002 unbinding and 10003 a check of the current alias.
		if (10001 == sequence) {
			if (errorCode == 0) {
				Log.d("jiguang-setAlias", "onAliasOperatorResult: 别名绑定成功");
				// The device is bound to the logged-in person: its push token goes to the server.
				MPushMessageUtil.registPushService(context, MPushMessageUtil.getPushUserID(context));
			} else if (errorCode == 6002) {
				Log.d(TAG, "onAliasOperatorResult: 别名设置超时，重新设置");
				MPushMessageUtil.setAlias(context);
			} else if (errorCode == 6022) {
				Log.d(TAG, "onAliasOperatorResult: alias 操作正在进行中，暂时不能进行其他 alias 操作，20s后重试");
				// The log marks 6022 as another alias operation in progress, so the retry waits
				// 20000 ms; new Handler() binds to the calling thread's Looper, so this callback
				// needs a thread that has one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MPushMessageUtil.setAlias(context);
					}
				}, 20000);
			} else if (errorCode == 6027) {
				Log.d(TAG, "onAliasOperatorResult: 别名设置超过上限，调用极光接口，清空别名下所有设备，再重新绑定本设备");
				// The log marks 6027 as too many devices on the alias; clearDevice is called to
				// clear them and bind this device again.
				MPushMessageUtil.clearDevice(context);
			} else {
				// Any other error code also leads to binding again.
				Log.d(TAG, "onAliasOperatorResult: 别名设置超时，重新设置");
				MPushMessageUtil.setAlias(context);
			}
		} else if (10002 == sequence) {
			if (errorCode == 0) {
				Log.d("jiguang-deleteAlias", "别名解绑成功");
			} else {
				Log.d("jiguang-deleteAlias", "别名解绑失败，重试");
				// A failed unbind calls stopPush rather than repeating the delete here.
				MPushMessageUtil.stopPush(context);
			}
		} else if (10003 == sequence) {
			if (errorCode == 0) {
				String alias = jPushMessage.getAlias();
				// A blank alias, or one that differs from the cached person ID, triggers a rebind;
				// a matching alias needs no action.
				if (StringUtil.isBlank(alias) || !alias.equals(DJCacheUtil.readPersonID())) {
					Log.d(TAG, "onAliasOperatorResult: 未绑定别名或绑定的别名与登录账号不一致，重新绑定");
					MPushMessageUtil.setAlias(context);
				}
			} else {
				Log.d(TAG, "onAliasOperatorResult: 获取别名出错，直接绑定别名");
				MPushMessageUtil.setAlias(context);
			}
		}
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	private void processCustomMessage(Context context, CustomMessage message) {
		String personID = DJCacheUtil.readPersonID();
		// Nothing is shown when no person ID is cached or the guest account is active.
		if (personID == null || "guest".equals(personID)) {
			return;
		}
		try {
			Intent activity = new Intent(context, SplashActivity.class);
			Bundle extras = new Bundle();
			// Every launch from this notification carries appfrom = 1.
			extras.putInt("appfrom", 1);

			// message.extra must be a JSON object string; a parse failure lands in the catch below
			// and no notification is shown.
			JSONObject obj = new JSONObject(message.extra);
			Iterator<String> it = obj.keys();
			String title = message.title;
			String content = message.message;
			while (it.hasNext()) {
				String key = it.next().toString();
				// sID uses its own if, outside the else-if chain, so after being copied it is
				// still tested against the chain and matches nothing.
				if ("sID".equals(key)) {
					extras.putString("notifyfeedid", obj.optString(key));
				}
				if ("nID".equals(key)) {
					extras.putString("notificationID", obj.optString(key));
				} else if ("cID".equals(key)) {
					String cID = obj.optString(key);
					extras.putString("notifycommunityid", cID);
				} else if ("sType".equals(key)) {
					String sType = obj.optString(key);
					extras.putString("notifytype", sType);// NotifyType
				} else if ("notificationType".equals(key)) {
					String notificationType = obj.optString(key);
					extras.putString("notificationType", notificationType);
				} else if ("notificationSourceType".equals(key)) {
					String notificationSourceType = obj.optString(key);
					extras.putString("notificationSourceType", notificationSourceType);
				} else if ("notificationSubSourceType".equals(key)) {
					String notificationSubSourceType = obj.optString(key);
					extras.putString("notificationSubSourceType", notificationSubSourceType);
				} else if ("notificationTitle".equals(key)) {
					String notificationTitle = obj.optString(key);
					extras.putString("notificationTitle", notificationTitle);
				} else if ("pID".equals(key)) {
					String pID = obj.optString(key);//NotifypID
					// A pID for another person aborts the whole message: no notification, badge,
					// sync or broadcast.
					if (pID != null && !pID.equals(personID)) {
						return;
					}
					extras.putString("notifypID", pID);
				} else if ("title".equals(key)) {
					// The title and context keys in extra override the message's own title and
					// body.
					title = obj.optString(key);
				} else if ("context".equals(key)) {
					content = obj.optString(key);
				}
			}

			// 处理完成再发送消息
			activity.putExtras(extras);
			activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Notification.Builder builder = null;
			// Android O and later need a channel; its id is the package name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				//获取NotificationManager实例
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				String NOTIFICATION_CHANNEL_NAME = context.getPackageName();
				if (!isCreateChannel) {
					NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_NAME, "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
					notificationChannel.enableLights(true);
					notificationChannel.setLightColor(Color.BLUE);
					notificationChannel.setShowBadge(true);
					notificationManager.createNotificationChannel(notificationChannel);
					isCreateChannel = true;
				}
				builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_NAME);
			} else {
				builder = new Notification.Builder(context);
			}

			// The request code is the current count, so with FLAG_UPDATE_CURRENT a later
			// notification with the same code replaces the extras of the earlier pending intent.
			Notification builderNotification = builder.
					setSmallIcon(R.drawable.app_logo)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(PendingIntent.getActivity(
							context,
							count,
							activity,
							PendingIntent.FLAG_UPDATE_CURRENT))
					.setStyle(new Notification.BigTextStyle().bigText(content).setSummaryText(title))
					.build();
			// Sound and vibration use per-person keys built from the person ID plus SoundMode or
			// VibrateMode; a missing value reads as 1, meaning on.
			int Sound = CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1);

			if (Sound == 1) {
				builderNotification.defaults = builderNotification.defaults | Notification.DEFAULT_SOUND;
			}

			int Vibrate = CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1);

			if (Vibrate == 1) {
				builderNotification.defaults = builderNotification.defaults | Notification.DEFAULT_VIBRATE;
			}

			NotificationManager notificatioManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id cycles through 0 to 4: with count 7 the id is 2 and count becomes 8, so each
			// post replaces the one made five posts earlier.
			notificatioManager.notify(count++ % 5, builderNotification);

			// 更新角标
			AppShortCutUtil.addNumShortCut(context,
					SplashActivity.class,
					true, String.valueOf(Integer.valueOf(getUnReadCount(context)) + 1),
					false);

			// The badge above is the stored unread count plus one, because the new item is not yet
			// in the database; the server sync that follows is asynchronous, while
			// notificationPoint is broadcast right away.
			loadNotificationMessage(context);
			Intent intent = new Intent();
			intent.setAction("notificationPoint");
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getUnReadCount(Context context) {
		NotificationDao notificationDao = new NotificationDao(context);
		// Counts unread rows for the cached community ID only.
		return Integer.valueOf(notificationDao.findUnReadCount(DJCacheUtil.readCommunityID()));
	}

	private void openNotification(Context context, NotificationMessage message) {
		Intent activity = new Intent(context, SplashActivity.class);
		Bundle extras = new Bundle();
		try {
			extras.putInt("appfrom", 1);
			// Malformed or missing extras throw JSONException or NullPointerException, which are
			// caught, so nothing is launched.
			JSONObject obj = new JSONObject(message.notificationExtras);
			Log.d(TAG, "openNotification: " + JSONUtil.toJSON(obj));
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				if ("sID".equals(key)) {
					extras.putString("notifyfeedid", obj.optString(key));
				}
				if ("nID".equals(key)) {
					extras.putString("notificationID", obj.optString(key));
				} else if ("cID".equals(key)) {
					String cID = obj.optString(key);
					extras.putString("notifycommunityid", cID);
				} else if ("sType".equals(key)) {
					String sType = obj.optString(key);
					extras.putString("notifytype", sType);// NotifyType
				} else if ("notificationType".equals(key)) {
					String notificationType = obj.optString(key);
					extras.putString("notificationType", notificationType);
				} else if ("notificationSourceType".equals(key)) {
					String notificationSourceType = obj.optString(key);
					extras.putString("notificationSourceType", notificationSourceType);
				} else if ("notificationSubSourceType".equals(key)) {
					String notificationSubSourceType = obj.optString(key);
					extras.putString("notificationSubSourceType", notificationSubSourceType);
				} else if ("notificationTitle".equals(key)) {
					String notificationTitle = obj.optString(key);
					extras.putString("notificationTitle", notificationTitle);
				} else if ("detailUrl".equals(key)) {
					// detailUrl is copied only on open, not in processCustomMessage.
					extras.putString("detailUrl", obj.optString("detailUrl"));
				} else if ("pID".equals(key)) {
					String pID = obj.optString(key);//NotifypID
					// Unlike processCustomMessage, the person ID is read fresh here and no guest
					// check is made; a mismatching pID skips the launch.
					if (pID != null && !pID.equals(DJCacheUtil.readPersonID())) {
						return;
					}
					extras.putString("notifypID", pID);
				}
			}
			activity.putExtras(extras);
			// NEW_TASK is needed because the receiver's context is not an Activity.
			activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activity);
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void loadNotificationMessage(final Context mContext) {
		final String mUserID = DJCacheUtil.readPersonID();
		String communityId = DJCacheUtil.readCommunityID();
		// With no cached community nothing is requested.
		if (!StringUtil.isEmpty(communityId)) {
			try {
				ProviderFactory.getNotificationHttpProvider(mContext).getAllNotifications(communityId, new DataCallbackHandler<Void, Void, MNotificationAll>() {
					@Override
					public void onSuccess(MNotificationAll data) {
						// The fetched data is not used directly; the cached MyMNotificationAll
						// JSON is parsed instead, and a null result skips all work.
						MyMNotificationAll myMNotificationAll = (MyMNotificationAll) JSONUtil
								.parseJSON(CacheAppData.read(mContext, "MyMNotificationAll"),
										MyMNotificationAll.class);
						if (myMNotificationAll != null) {
							List<NotificationBean> beans = ObjUtil
									.myConvertMNotificationAllToNotificationBean(mUserID,
											myMNotificationAll);
							if (beans.isEmpty()) {
								return;
							}
							NotificationBean notificationBean = null;
							List<NotificationBean> personUpgradeList = new ArrayList<>();
							String communityID = DJCacheUtil.readCommunityID();
							boolean hasNotice = false;
							for (NotificationBean bean : beans) {
								// Items of noticeType 11 are cached per person and community, the
								// one for the current community (the last if several) is broadcast
								// with action person, and all of them are kept out of the database
								// insert.
								if (bean.noticeType == 11) {
									String key = StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), bean.communityID, "PersonUpgrade");
									DJCacheUtil.keep(key, bean.getNotificationJson());
									if (communityID.equals(bean.communityID)) {
										notificationBean = bean;
									}
									personUpgradeList.add(bean);
								}
								// hasNotice counts every item of the current community, type 11
								// included, but it only matters if other items survive the removal
								// below.
								if (communityID.equals(bean.communityID)) {
									hasNotice = true;
								}
							}
							if (notificationBean != null) {
								Intent intent = new Intent();
								intent.setAction("person");
								intent.putExtra("notification", notificationBean.getNotificationJson());
								// Limiting the broadcast to this package keeps the upgrade JSON
								// inside the app.
								intent.setPackage(mContext.getPackageName());
								mContext.sendBroadcast(intent);
							}
							beans.removeAll(personUpgradeList);
							if (beans.isEmpty()) {
								return;
							}
							NotificationDao notificationDao = new NotificationDao(mContext);
							// The insert result decides whether the notification broadcast goes
							// out; ringtone and vibration depend only on hasNotice.
							boolean isUpdated = notificationDao.insertToNotification(mUserID, beans);
							if (hasNotice) {
								//生成铃声和震动
								int Sound = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1);
								int Vibrate = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1);

								if (Sound == 1) {
									// Builds an android.resource URI for the bundled notice sound
									// by its resource id.
									String uriStr = "android.resource://" + mContext.getPackageName() + "/" + R.raw.notice;
									DJRingtone.ringtone().remind(uriStr);
								}
								if (Vibrate == 1) {
									DJVibrator.vibrator().remind();
								}
							}

							if (isUpdated) {
								String sourcStr = "";
								String subSourcStr = "";
								// Example: sources A then B give "A," then "A,B,", which the
								// trimming below turns into "A,B".
								for (NotificationBean bean : beans) {
									if (!sourcStr.equalsIgnoreCase(bean.sourceType)) {
										sourcStr += bean.sourceType + ",";
									}
									if (!sourcStr.equalsIgnoreCase(bean.subSourceType)) {
										subSourcStr += bean.subSourceType + ",";
									}
								}
								// The trailing comma of a non-empty string is trimmed.
								sourcStr = sourcStr.isEmpty() ? sourcStr : sourcStr.substring(0, sourcStr.length() - 1);
								subSourcStr = subSourcStr.isEmpty() ? subSourcStr : subSourcStr.substring(0, subSourcStr.length() - 1);
								Intent intent = new Intent();
								intent.putExtra("sourceType", sourcStr);
								intent.putExtra("subSourceType", subSourcStr);
								intent.setAction("notification");
								mContext.sendBroadcast(intent);// 发送广播
							}
						}
						// The parent onSuccess runs only after all local handling, and not at all
						// when an early return is taken.
						super.onSuccess(data);
					}

				});
			} catch (Exception e) {
				// Errors raised while starting the request are logged and not rethrown.
				Logger.E(TAG, e);
			}
		}
	}

	/**
	 * Clicks on notification action buttons are ignored.
	 */
	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
	}
}
