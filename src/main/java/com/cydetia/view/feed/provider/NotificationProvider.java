/*
 * Declares one asynchronous request for all notification data of a community, delivered through a
 * callback handler.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

public interface NotificationProvider {

	public void getAllNotifications(String communityID,
			DataCallbackHandler<Void, Void, MNotificationAll> handler);

}
