/*
 * A started service that runs at most one fetch at a time on a worker thread. onStartCommand
 * guards with the running flag, the thread calls loadNotifications, and the finally block clears
 * the flag and stops the service for that start. loadNotifications reads the cached community and
 * person IDs, triggers the provider fetch, reads the reply back from CacheAppData, moves upgrade
 * notices to DJCacheUtil and inserts the rest through NotificationDao.
 */
package com.cydetia.view.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.model.MyMNotificationAll;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by MainActivity on every resume while a token exists: fetches the notifications of the
 * current community once, stores the new ones in the local notification table (as the push
 * receiver does) and sends the "notification" broadcast so the badges are recounted. Stops itself
 * when the fetch is done.
 */
public class NotificationService extends Service {

	private static final String TAG = NotificationService.class.getSimpleName();

	/**
	 * Volatile because it is set on the main thread in onStartCommand and cleared on the worker
	 * thread.
	 */
	private volatile boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A start while a fetch is still running adds nothing; that fetch sends the broadcast.
		if (running) {
			return START_NOT_STICKY;
		}
		// Set before the thread starts, so a start arriving in the meantime already sees it.
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loadNotifications();
				} catch (Exception e) {
					// Errors are only logged, so the finally block always clears the flag and
					// later starts can fetch again.
					Logger.E(TAG, e);
				} finally {
					running = false;
					// stopSelf with a start id ends the service only if no later start has arrived
					// since, by the platform's Service rules.
					stopSelf(startId);
				}
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void loadNotifications() {
		String communityID = DJCacheUtil.readCommunityID();
		String userID = DJCacheUtil.readPersonID();
		// Without a cached community or person, nothing is fetched and no broadcast is sent.
		if (StringUtil.isEmpty(communityID) || StringUtil.isEmpty(userID)) {
			return;
		}
		// The provider keeps the raw reply under "MyMNotificationAll"; it is read back in the form
		// that converts to notification rows.
		ProviderFactory.getNotificationProvider(this).getAllNotifications(communityID);
		MyMNotificationAll all = (MyMNotificationAll) JSONUtil.parseJSON(CacheAppData.read(this, "MyMNotificationAll"),
				MyMNotificationAll.class);
		if (all == null) {
			return;
		}
		List<NotificationBean> beans = ObjUtil.myConvertMNotificationAllToNotificationBean(userID, all);
		// Person upgrades (type 11) are kept for MainActivity's upgrade card, not as rows.
		List<NotificationBean> upgrades = new ArrayList<NotificationBean>();
		for (NotificationBean bean : beans) {
			if (bean.noticeType == 11) {
				DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(userID, bean.communityID, "PersonUpgrade"),
						bean.getNotificationJson());
				upgrades.add(bean);
			}
		}
		// Removal happens after the loop, because removing from beans inside its own for-each
		// would throw ConcurrentModificationException; for example, five beans with two of type 11
		// leave three to insert.
		beans.removeAll(upgrades);
		if (beans.isEmpty()) {
			return;
		}
		// No broadcast is sent when the insert returns false.
		if (new NotificationDao(this).insertToNotification(userID, beans)) {
			Intent intent = new Intent();
			intent.setAction("notification");
			sendBroadcast(intent);
		}
	}

}
