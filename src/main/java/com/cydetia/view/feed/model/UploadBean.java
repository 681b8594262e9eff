/*
 * One queued outgoing message, holding its owner, community, ID, JSON payload, time, a type and a
 * send status.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 发送队列中的消息（本地）
 */
public class UploadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID; // 用户ID
	public String communityID; // 社区ID
	public String messageID; // 消息ID
	public String messageJson; // 消息json
	public String messageTime; // 消息时间
	/**
	 * The type is stored as a string, while the status below is an int.
	 */
	public String messageType; // 消息类型 0动态 1评论 2分享
	public int messageStatus; // 发送状态 1发送中 2失败 3成功
}
