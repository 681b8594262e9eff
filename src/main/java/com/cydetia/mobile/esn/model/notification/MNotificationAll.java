/*
 * Bundles the result of one notification fetch into three lists: ordinary notifications without
 * circle invitations, per-source-type summary entries, and the invitations kept apart. Each getter
 * returns the stored list reference itself, so changes made through it affect this object, and
 * every list is null until set.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;
import java.util.List;

public class MNotificationAll implements Serializable {
	private static final long serialVersionUID = -471533677553528744L;

	// 提醒 不含 圈子邀请
	private List<MNotification> notifications;

	/*
	 * sourceType java.lang.String
	 * 
	 * latestDate java.lang.String
	 * 
	 * title java.lang.String
	 * 
	 * tip java.lang.String
	 * 
	 * unReadCount java.lang.String
	 */
	private List notificationSourceTypeList;

	private List<MInviteNotification> inviteNotifications;

	public List<MNotification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<MNotification> notifications) {
		this.notifications = notifications;
	}

	public List<MInviteNotification> getInviteNotifications() {
		return inviteNotifications;
	}

	public void setInviteNotifications(
			List<MInviteNotification> inviteNotifications) {
		this.inviteNotifications = inviteNotifications;
	}

	/**
	 * This is a raw List whose element layout is described only in the comment above the field, so
	 * readers must cast the entries themselves.
	 */
	public List getNotificationSourceTypeList() {
		return notificationSourceTypeList;
	}

	public void setNotificationSourceTypeList(List notificationSourceTypeList) {
		this.notificationSourceTypeList = notificationSourceTypeList;
	}

}
