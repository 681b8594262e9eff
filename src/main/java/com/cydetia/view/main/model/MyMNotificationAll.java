/*
 * Serializable pair of lists that groups general notifications and invitation notifications so
 * that both travel as one object.
 */
package com.cydetia.view.main.model;

import java.io.Serializable;
import java.util.List;

public class MyMNotificationAll implements Serializable {

	private static final long serialVersionUID = -471533677553528744L;

	private List<MyMNotification> notifications;//消息提醒

	private List<MyMInviteNotification> inviteNotifications;//邀请通知

	/**
	 * Returns the stored list itself, or null if none was set; a caller that edits it changes this
	 * object's contents.
	 */
	public List<MyMNotification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<MyMNotification> notifications) {
		this.notifications = notifications;
	}

	public List<MyMInviteNotification> getInviteNotifications() {
		return inviteNotifications;
	}

	public void setInviteNotifications(
			List<MyMInviteNotification> inviteNotifications) {
		this.inviteNotifications = inviteNotifications;
	}

}
