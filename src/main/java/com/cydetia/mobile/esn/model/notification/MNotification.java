/*
 * Holds one notification as a serializable bean: its id, recipient, text, time, numeric type
 * codes, read flag, invitation response, and an optional feed or comment chosen by source type.
 * Every member is a plain field with a getter and setter. No call order or validation is enforced,
 * and any field may be null until it is set.
 */
package com.cydetia.mobile.esn.model.notification;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * 
 * 提醒实体类.
 * 
 **/
public class MNotification implements Serializable {
	private static final long serialVersionUID = 427340103328284740L;

	// 通知编号
	private String notificationID;

	// 接受通知人
	private String personID;

	// 提醒内容
	private String notificationContent;

	// 提醒类型 0 系统 1 事项 2 审批 3 回复 4 圈子邀请
	private Integer notificationType;

	// 子提醒类型
	private Integer subNotificationType;

	// 0 代表 未读 非 0 表示 已读
	private Integer isRead;

	// 提醒时间
	private String notificationTime;

	// 编辑URL
	private String href;

	// 圈子Id
	private String communityID;

	// 回应结果 0:待定 1:接受 2:拒绝
	private Integer isDeal;

	// 回应结果 reason
	private String dealResult;

	private MFeed feed;

	/**
	 * sourceType and subSourceType are strings, unlike the Integer codes notificationType and
	 * subNotificationType. Each pair can be set without touching the other, and nothing here keeps
	 * them in step.
	 */
	private String sourceType;

	private MComment comment;

	private String subSourceType;

	// 提醒编号
	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	// 提醒人员
	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	// 提醒内容
	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	// 提醒类型 0 系统 1 事项 2 审批 3 回复 4 圈子邀请
	public Integer getNotificationType() {
		return notificationType;
	}

	/**
	 * Stores the code exactly as passed, with no range check, so a code outside 0 to 4, such as 7,
	 * is kept unchanged.
	 */
	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	// 0 代表 未读 非 0 表示 已读
	public Integer getIsRead() {
		// Because the field is boxed, it has three states: 0 means unread, any other number means
		// read, and null means it was never set. A test written as getIsRead() == 0 unboxes the
		// value and throws on null.
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	// 提醒时间
	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String noticationTime) {
		this.notificationTime = noticationTime;
	}

	// 编辑URL
	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	// 网络编号
	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	// 0/待定 1/接受 2/拒绝
	public Integer getIsDeal() {
		return isDeal;
	}

	/**
	 * Stores 0, 1 or 2 as passed, with no range check; the reason text travels separately in
	 * dealResult.
	 */
	public void setIsDeal(Integer isDeal) {
		this.isDeal = isDeal;
	}

	// 回应理由
	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}

	// 子提醒类型
	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public void setSubNotificationType(Integer subNotificationType) {
		this.subNotificationType = subNotificationType;
	}

	// 动态对象 sourcetype feed 时存在
	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

	// 提醒类型
	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	// 评论信息 sourcetype comment 时存在
	public MComment getComment() {
		return comment;
	}

	public void setComment(MComment comment) {
		this.comment = comment;
	}

	// 子提醒类型
	public String getSubSourceType() {
		return subSourceType;
	}

	public void setSubSourceType(String subSourceType) {
		this.subSourceType = subSourceType;
	}
}
