/*
 * Asks the server for notification badge data for the current community and rebroadcasts the
 * result. It joins the cached portal ID and the content ID of every configured bottom menu into
 * one comma-separated list, then sends that list with the cached community ID and token. On
 * success the returned map goes out in two broadcasts, so receivers registered for either action
 * get the same data.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NotificationPointUtil {

	public static void setnotificationPoint(Context mContext) {
		final Context mContext2 = mContext;
		String communityId = DJCacheUtil.readCommunityID();
		String portalID = DJCacheUtil.read("portalID");
		List<MPresetMenuMini> list = ConfigManager.readBottoms(mContext);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String topicID = list.get(i).getContent();
				if (StringUtil.isNotEmpty(topicID)) {
					// For example, portalID "p" with menu contents "a", "" and "b" gives "p,a,b",
					// since empty contents are skipped.
					portalID=portalID+","+topicID;
				}
			}
		}
	    
		String token = DJCacheUtil.readToken();
		ConfigManager.readBottoms(mContext);

		// Without a cached community ID no request is made, so no broadcast follows.
		if (!StringUtil.isEmpty(communityId)) {
			ServiceFactory.getNotificationHttpService(mContext).getNotificationPoint(portalID,
					communityId, token, new DataCallbackHandler<Void, Void, Map>() {
						@SuppressWarnings({ "rawtypes", "unchecked" })
						@Override
						public void onSuccess(Map object) {

							Intent mIntent = new Intent();
							mIntent.setAction("refreshData");
							mIntent.putExtra("NotificationPoint_Info",
									(Serializable) object);
							mContext2.sendBroadcast(mIntent);

							Intent mIntent2 = new Intent();
							mIntent2.setAction("notificationPoint");
							mIntent2.putExtra("NotificationPoint_Info",(Serializable) object);
							mContext2.sendBroadcast(mIntent2);
						
							super.onSuccess(object);
						}
					});

		}

	}
}
