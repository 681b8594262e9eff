/*
 * Serializable locally cached portal group entry for one user and community, holding the group ID,
 * name and logo, the latest content, the author, the unread count and the time that count was
 * updated. uID, cID, groupLogo and content can be set but not read through this class.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户小组（本地缓存）
 */
public class MPortalGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uID; // 用户ID
	private String cID; // 社区ID
	private String groupID; // 小组ID
	private String groupName; // 小组名称
	private String groupLogo; // 小组图标
	private String content; // 内容
	private String authorName; // 作者
	/**
	 * Held as an Integer, so a missing count is null rather than 0; check for null before unboxing
	 * or adding.
	 */
	private Integer unreadCount; // 未读数
	/**
	 * Stored as a plain string; its format is not checked here.
	 */
	private String unreadUpdateTime; // 未读更新时间

	public void setuID(String uID) {
		this.uID = uID;
	}

	public void setcID(String cID) {
		this.cID = cID;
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

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}
}
