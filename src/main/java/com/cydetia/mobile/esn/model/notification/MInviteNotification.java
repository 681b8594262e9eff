/*
 * Serializable invite or request notice. It names the inviter, the target group and community, the
 * content and the time, and records whether and how the notice was handled.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * 邀请/申请通知
 */
public class MInviteNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String inviteNotificationID; // 通知ID
	/**
	 * Compare with equals; the boxed value is null when no type was supplied.
	 */
	private Integer inviteType; // 类型 1群邀请 3加群申请 4退群申请
	private String invitePersonID; // 邀请人ID
	private String invitePersonName; // 邀请人名称
	private String inviteContent; // 邀请内容
	private String groupID; // 小组ID
	private String groupName; // 小组名称
	private String communityID; // 社区ID
	/**
	 * isDeal is the only field with a setter, so marking a notice handled locally changes just
	 * this flag while dealResult keeps the value it was received with.
	 */
	private Integer isDeal; // 是否已处理
	private String dealResult; // 处理结果
	private String notificationTime; // 通知时间

	public String getInviteNotificationID() {
		return inviteNotificationID;
	}

	public Integer getInviteType() {
		return inviteType;
	}

	public String getInvitePersonID() {
		return invitePersonID;
	}

	public String getInvitePersonName() {
		return invitePersonName;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getCommunityID() {
		return communityID;
	}

	public Integer getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(Integer isDeal) {
		this.isDeal = isDeal;
	}

	public String getDealResult() {
		return dealResult;
	}

	public String getNotificationTime() {
		return notificationTime;
	}
}
