// Stand-in for the JPush SDK's NotificationMessage (not served by any registry): a notification shown/opened.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Lacks the SDK's other fields, such as notificationId and notificationTitle.
 */
public class NotificationMessage implements Serializable {
	public String notificationContent;
	/** JSON object text with the notification's extra key/values. */
	public String notificationExtras;

	@Override
	public String toString() {
		return "NotificationMessage{notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
	}
}
