/*
 * Carries one comment or reply with its author, target object, replied-to content and attachments.
 * Most fields have setters so a comment can be filled in locally, while commentID, sourceInfoType
 * and commentTime have only getters. Attachments appear twice: as structured lists (lbs, pics) and
 * as flat ID and name fields for picture, sound and file.
 */
package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MLocation;
import java.util.List;

/**
 * 评论
 */
public class MComment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter exists, so a locally built comment keeps a null ID.
	 */
	private String commentID; // 评论ID
	private String authorID; // 评论者ID
	private String authorName; // 评论者名称
	private String objID; // 评论对象ID
	private String objType; // 评论对象类型
	private String sourceInfoType; // 来源信息类型
	private String message; // 评论内容
	/**
	 * A boxed flag that is null when unset; the same holds for ctomessageHiding.
	 */
	private Integer messageHiding; // 内容是否隐藏
	/**
	 * ctoMessage and ctomessageHiding describe the comment being replied to. They are separate
	 * from objMessage, which holds the content of the commented object.
	 */
	private String ctoMessage; // 被回复的内容
	private Integer ctomessageHiding; // 被回复内容是否隐藏
	private String objMessage; // 评论对象内容
	private String commentTime; // 评论时间
	private String toAuthorId; // 被回复人ID
	private String toAuthorName; // 被回复人名称
	private Integer replyType; // 回复类型
	/**
	 * The list setters store the caller's list reference directly, so later changes to that list
	 * show up in this comment.
	 */
	private List<MLocation> lbs; // 定位
	private List<MAttachment> pics; // 图片
	/**
	 * Several IDs are joined by commas here, so split on "," to get each one. pics carries the
	 * same pictures as structured MAttachment entries.
	 */
	private String picID; // 图片ID，多个逗号分隔
	private String picName; // 图片名称
	private String soundID; // 语音ID
	private String soundName; // 语音名称
	/**
	 * A boxed Long that is null when unset; unbox it only after a null check.
	 */
	private Long soundLength; // 语音时长
	private String fileID; // 文件ID
	private String fileName; // 文件名
	/**
	 * authorID and personID are separate fields with separate setters, and setting one does not
	 * change the other.
	 */
	private String personID; // 评论人ID
	private String communityID; // 社区ID

	public String getCommentID() {
		return commentID;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getSourceInfoType() {
		return sourceInfoType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getMessageHiding() {
		return messageHiding;
	}

	public void setMessageHiding(Integer messageHiding) {
		this.messageHiding = messageHiding;
	}

	public String getCtoMessage() {
		return ctoMessage;
	}

	public void setCtoMessage(String ctoMessage) {
		this.ctoMessage = ctoMessage;
	}

	public Integer getCtomessageHiding() {
		return ctomessageHiding;
	}

	public void setCtomessageHiding(Integer ctomessageHiding) {
		this.ctomessageHiding = ctomessageHiding;
	}

	public String getObjMessage() {
		return objMessage;
	}

	public void setObjMessage(String objMessage) {
		this.objMessage = objMessage;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getToAuthorId() {
		return toAuthorId;
	}

	public void setToAuthorId(String toAuthorId) {
		this.toAuthorId = toAuthorId;
	}

	public String getToAuthorName() {
		return toAuthorName;
	}

	public void setToAuthorName(String toAuthorName) {
		this.toAuthorName = toAuthorName;
	}

	public Integer getReplyType() {
		return replyType;
	}

	public void setReplyType(Integer replyType) {
		this.replyType = replyType;
	}

	public List<MLocation> getLbs() {
		return lbs;
	}

	public void setLbs(List<MLocation> lbs) {
		this.lbs = lbs;
	}

	public List<MAttachment> getPics() {
		return pics;
	}

	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public Long getSoundLength() {
		return soundLength;
	}

	public void setSoundLength(Long soundLength) {
		this.soundLength = soundLength;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
