/*
 * Declares the server calls of the notification screens: a combined fetch, paged fetches of at-me,
 * operation and system notifications, handling of one invite notification, and a point lookup for
 * main page ids.
 */
package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

import java.util.Map;

/**
 * 通知的Http请求; every call runs in the background and ends in the callback.
 */
public interface NotificationHttpService {

	public void getAllNotifications(String communityID, DataCallbackHandler<Void, Void, MNotificationAll> callback);

	/**
	 * @param isHistory 0 latest, 1 history
	 */
	public void getAtMeNotifications(Integer isHistory, String communityID, Integer page, Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MNotification>> callback);

	/**
	 * Takes the same isHistory, page and count parameters as getAtMeNotifications, but its pages
	 * hold MInviteNotification items.
	 */
	public void getOperationNotifications(Integer isHistory, String communityID, Integer page, Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>> callback);

	public void getSystemNotifications(Integer isHistory, String communityID, Integer page, Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MNotification>> callback);

	/**
	 * The callback's result type is Void, so it only learns that the call finished.
	 */
	public void handleInviteNotification(String inviteNotificationID, String result, Integer type,
			String communityID, DataCallbackHandler<Void, Void, Void> callback);

	/**
	 * Unlike the other calls, this one takes the access token as an argument, and its result is a
	 * raw Map.
	 */
	public void getNotificationPoint(String mobileMainPageIds, String communityID, String access_token,
			DataCallbackHandler<Void, Void, Map> callback);

}
