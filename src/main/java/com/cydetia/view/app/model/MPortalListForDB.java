/*
 * Serializable row for the locally cached portal list: community, user and tag ID identify an
 * entry and content holds its JSON text. Only content can be read back here; the three IDs are set
 * to build rows and query conditions.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户列表（本地缓存）
 */
public class MPortalListForDB implements Serializable {

	private static final long serialVersionUID = 1L;

	private String communityID; // 社区ID
	private String userID; // 用户ID
	private String tagID; // 标签ID
	private String content; // 内容（json）

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
