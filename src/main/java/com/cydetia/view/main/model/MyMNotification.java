/*
 * Serializable data holder for one general notification: its recipient, text, type and subtype,
 * read and handled flags, time, a link to open, and optionally the feed and comment it refers to.
 * It carries no logic, only getters and setters, and sourceType and subSourceType are also public
 * fields.
 */
package com.cydetia.view.main.model;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

public class MyMNotification implements Serializable {

	/**
	 * Fixed stream identifier; changing it breaks deserialization of instances written with the
	 * old value.
	 */
	private static final long serialVersionUID = 427340103328284740L;

	private String notificationID; // 主键ID
	private String personID; // 通知消息接受者ID
	private String notificationContent; // 通知消息内容
	/**
	 * The Integer fields here start as null, not 0, so auto-unboxing an unset value, as in int t =
	 * getNotificationType(), throws NullPointerException.
	 */
	private Integer notificationType; // 通知消息类型
	private Integer isRead; // 该通知是否读过
	private String notificationTime; // 通知消息创建时间
	private String href; // 打开H5的地址
	private String communityID;//社区id
	private Integer isDeal;// 该通知是否处理过
	private String dealResult;// 通知处理结果
	/**
	 * Defaults to "SYSTEM" for each new instance.
	 */
	public String sourceType = "SYSTEM";
	public String subSourceType;
	private Integer subNotificationType;
	/**
	 * Under Java serialization a non-null feed or comment must itself be serializable, or writing
	 * this object throws NotSerializableException.
	 */
	private MFeed feed;
	private MComment comment;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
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

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}

	/**
	 * Returns null when no subtype was set.
	 */
	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public void setSubNotificationType(Integer subNotificationType) {
		this.subNotificationType = subNotificationType;
	}

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

	/**
	 * Returns the stored MComment reference itself, so changes made through it are seen by this
	 * object too.
	 */
	public MComment getComment() {
		return comment;
	}

	public void setComment(MComment comment) {
		this.comment = comment;
	}

	public String getSubSourceType() {
		return subSourceType;
	}

	public void setSubSourceType(String subSourceType) {
		this.subSourceType = subSourceType;
	}


}
