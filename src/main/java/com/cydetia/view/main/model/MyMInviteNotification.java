/*
 * Serializable data holder for one invitation notification: who invited whom, to which community
 * or group, the invitation text and time, and whether and how it was handled. It has no logic;
 * every field is read and written through plain getters and setters, and sourceType and
 * subSourceType are also public fields.
 */
package com.cydetia.view.main.model;

import java.io.Serializable;

public class MyMInviteNotification implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3012982456274202782L;
	private String inviteNotificationID;
	private String invitePersonID;
	private String invitePersonName;
	private String personID;
	private String inviteContent;//邀请消息
	/**
	 * An int, so it reads 0 until set; the code puts no range on it.
	 */
	private int isDeal;//该通知是否处理过
	/**
	 * Also a plain int that defaults to 0; no values are checked here.
	 */
	private int inviteType;
	private String communityID;
	private String dealResult;//处理结果（say join or say no）
	private String href;//处理结果链接
	private String groupID;
	private String groupName;
	private String notificationTime;
	/**
	 * Starts as "SYSTEM" on every new instance, while subSourceType starts as null; both are
	 * public, so code may bypass the accessors.
	 */
	public String sourceType = "SYSTEM";
	public String subSourceType;


	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getInviteNotificationID() {
		return inviteNotificationID;
	}

	public void setInviteNotificationID(String inviteNotificationID) {
		this.inviteNotificationID = inviteNotificationID;
	}

	public String getInvitePersonID() {
		return invitePersonID;
	}

	public void setInvitePersonID(String invitePersonID) {
		this.invitePersonID = invitePersonID;
	}

	public String getInvitePersonName() {
		return invitePersonName;
	}

	public void setInvitePersonName(String invitePersonName) {
		this.invitePersonName = invitePersonName;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public int getIsDeal() {
		return isDeal;
	}

	/**
	 * Stores any int as given; nothing here ties it to dealResult or href.
	 */
	public void setIsDeal(int isDeal) {
		this.isDeal = isDeal;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSubSourceType() {
		return subSourceType;
	}

	public void setSubSourceType(String subSourceType) {
		this.subSourceType = subSourceType;
	}
}
