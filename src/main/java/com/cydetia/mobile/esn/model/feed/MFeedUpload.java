/*
 * Bundles a feed to publish with its delivery options. The MFeed in mFeed carries the content,
 * while the maps name the mentioned people, recipients, groups, pictures, categories and
 * organizations. The remaining fields choose notification, SMS record and topic preset. Every
 * field is null or false until its setter runs, and getters return the stored objects without
 * copying.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.Map;

/**
 * 动态上传类Model
 */
public class MFeedUpload implements Serializable {
	/**
	 * Fixed serialization version. Changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = -4614053044073105545L;
	
    private Map<String, String> atPersons; // @相关人
    private Map<String, String> persons; // 转发到个人
    private Map<String, String> groups; // 转发到群组
    /**
     * Unlike MFeed, which keeps pictures as a list of attachments, this holds them as a
     * string-to-string map.
     */
    private Map<String, String> pics; // 图片
    private Map<String, String> categories; // 要转发到的分类类型
    /**
     * sendNotice is a boxed Integer, so null means unset, which is distinct from any number.
     * sendWeixin is primitive and defaults to false.
     */
    private Integer sendNotice;	     // 是否推送消息
    private boolean sendWeixin;		 // 是否发微信 
    private String smsID; 				 // 手机短信内容备案ID
    private MFeed mFeed; // 动态表单提交
	private String topicPresetID; // 话题预设ID
	/**
	 * Each outer key maps to its own inner string map. The meaning of the keys is not defined in
	 * this class.
	 */
	private Map<String, Map<String, String>> organizations; // 部门或机构集合
	
    /**
     * Named getmFeed because the field is mFeed. The bean property derived from this accessor is
     * mFeed.
     */
    public MFeed getmFeed() {
		return mFeed;
	}
	public void setmFeed(MFeed mFeed) {
		this.mFeed = mFeed;
	}
	public String getTopicPresetID() {
		return topicPresetID;
	}
	public void setTopicPresetID(String topicPresetID) {
		this.topicPresetID = topicPresetID;
	}
	public Map<String, String> getAtPersons() {
		return atPersons;
	}
	public void setAtPersons(Map<String, String> atPersons) {
		this.atPersons = atPersons;
	}
	public Map<String, String> getPersons() {
		return persons;
	}
	public void setPersons(Map<String, String> persons) {
		this.persons = persons;
	}
	public Map<String, String> getGroups() {
		return groups;
	}
	public void setGroups(Map<String, String> groups) {
		this.groups = groups;
	}
	public Map<String, String> getCategories() {
		return categories;
	}
	public void setCategories(Map<String, String> categories) {
		this.categories = categories;
	}
	public Map<String, String> getPics() {
		return pics;
	}
	public void setPics(Map<String, String> pics) {
		this.pics = pics;
	}
	public Integer getSendNotice() {
		return sendNotice;
	}
	public void setSendNotice(Integer sendNotice) {
		this.sendNotice = sendNotice;
	}
	public boolean isSendWeixin() {
		return sendWeixin;
	}
	public void setSendWeixin(boolean sendWeixin) {
		this.sendWeixin = sendWeixin;
	}
	public String getSmsID() {
		return smsID;
	}
	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}
	public Map<String, Map<String, String>> getOrganizations() {
		return organizations;
	}
	public void setOrganizations(Map<String, Map<String, String>> organizations) {
		this.organizations = organizations;
	}
}
