/*
 * Singleton that writes the push channel's app id, channel id and user id into the app cache under
 * fixed keys, and reads back only the user id.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * 推送通道(百度推送)绑定得到的 appId/channelId/userId，存在应用缓存里
 */
public class PushCacheManager {

	private static final String BD_APP_ID = "bd_push_app_id";
	private static final String BD_CHANNEL_ID = "bd_push_channel_id";
	private static final String BD_USER_ID = "bd_push_user_id";

	private static PushCacheManager instance;
	private Context mContext;

	private PushCacheManager(Context context) {
		// Keeps the application context, since the single instance outlives whichever caller
		// created it.
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later arguments are ignored.
	 */
	public static synchronized PushCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushCacheManager(context);
		}
		return instance;
	}

	public void putBDAppID(String appId) {
		CacheAppData.keep(mContext, BD_APP_ID, appId);
	}

	public void putBDChannelID(String channelId) {
		CacheAppData.keep(mContext, BD_CHANNEL_ID, channelId);
	}

	public void putBDUserID(String userId) {
		CacheAppData.keep(mContext, BD_USER_ID, userId);
	}

	public String getBDUserID() {
		return CacheAppData.read(mContext, BD_USER_ID);
	}
}
