/*
 * Serializable record of one notification for a user and community, holding its raw JSON content,
 * type codes, source types, feed id and read flag. Every field is public, so the getters and
 * setters are optional, and toString joins the fields for logging.
 */
package com.cydetia.view.main.model;

import java.io.Serializable;

public class NotificationBean implements Serializable{
	/**
	 * Fixed stream identifier; altering it breaks reading back instances serialized earlier.
	 */
	private static final long serialVersionUID = 8995780324251482022L;
	/**
	 *  员工id
	 */
	public String userID;
	/**
	 * 社区id
	 */
	public String communityID;
	
	/**
	 * 通知ID
	 */
	public String notificationID;
	
	/**
	 * 通知类型
	 */
	public Integer notificationType;
	/**
	 * 通知内容JSON
	 */
	public String notificationJson;
	/**
	 * 通知时间
	 */
	public String notificationTime;
	/**
	 * 动态feedid
	 */
	public String feedid;
	/**
	 * 类型
	 */
	public int noticeType;
	/**
	 * 通知子来源类型
	 */

	public String subSourceType;
	/**
	 * 通知来源类型
	 */

	public String sourceType;

	/**
	 * 是否已读
	 */
	public String isRead;

	public String getSubSourceType() {
		return subSourceType;
	}

	public void setSubSourceType(String subSourceType) {
		this.subSourceType = subSourceType;
	}

	/**
	 * Unlike the other notification models, sourceType has no default here and reads null until
	 * set.
	 */
	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getFeedid() {
		return feedid;
	}
	public void setFeedid(String feedid) {
		this.feedid = feedid;
	}

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public String getNotificationJson() {
		return notificationJson;
	}

	public void setNotificationJson(String notificationJson) {
		this.notificationJson = notificationJson;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	/**
	 * noticeType is a primitive int that defaults to 0, while notificationType is a nullable
	 * Integer; the two are stored separately.
	 */
	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	/**
	 * A String here, unlike the Integer read flag in MyMNotification, so it holds whatever text
	 * the writer stored, or null if never set.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	
	/**
	 * Builds the text by concatenation, so unset fields print as "null" and isRead is left out; a
	 * bean with only userID "u1" gives "NotificationBean [userID=u1, communityID=null, ...]".
	 */
	@Override
	public String toString() {
		return "NotificationBean [userID=" + userID + ", communityID="
				+ communityID + ", notificationID=" + notificationID
				+ ", notificationType=" + notificationType
				+ ", notificationJson=" + notificationJson
				+ ", notificationTime=" + notificationTime + ", feedid="
				+ feedid + ", noticeType=" + noticeType
				+ ", subSourceType=" + subSourceType + ", sourceType="
				+ sourceType + "]";
	}
	
}
