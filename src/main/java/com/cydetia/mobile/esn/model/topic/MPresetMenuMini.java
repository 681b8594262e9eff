/*
 * Describes one preset menu entry of an app topic: identity and label, icon and style settings,
 * open mode, access rules, approval state, link settings, offline package data and contact fields.
 * Public constants name the access-control codes and the open-mode strings. Every member is a
 * plain field with a getter and setter, so nothing here checks that a stored value matches one of
 * those constants.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

public class MPresetMenuMini implements Serializable {

	private static final long serialVersionUID = 6829476473499080175L;

	/**
	 * APP_ACCESS_CONTROLL_TYPE_NONE 不需要登录 APP_ACCESS_CONTROLL_TYPE_GUEST
	 * 个人登录（个人维度的权限控制包含网络维度） APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST 网络登录
	 * APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER 用户登录后跳转网络
	 * 可以同时存在
	 */
	public static final Integer APP_ACCESS_CONTROLL_TYPE_NONE = 0;

	/**
	 * The access codes 0, 1, 2 and 4 are distinct powers of two. A sum such as 3 = 1 + 2 or 6 = 2
	 * + 4 still identifies each of its parts, which fits the note that several may apply at once.
	 */
	public static final Integer APP_ACCESS_CONTROLL_TYPE_GUEST = 1;

	public static final Integer APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST = 2;

	public static final Integer APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER = 4;

	/**
	 * The open-mode constants are lowercase strings, and String.equals is case-sensitive, so
	 * "WebView" would not match APP_OPEN_TYPE_WEBVIEW.
	 */
	public static final String APP_OPEN_TYPE_WEBVIEW = "webview";

	public static final String APP_OPEN_TYPE_NATIVE = "native";

	/*
	 * 无登录界面，点击进入待开发的界面
	 */
	public static final String APP_OPEN_TYPE_PENDING = "pending";

	/**
	 * The accessors are spelled getmID, setmID, getmName and setmName, with a lowercase m after
	 * get and set. Renaming a field or an accessor changes the property name that reflection sees.
	 */
	private String mID;

	private String mName;

	private String content;

	private String code;

	private String type;

	/**
	 * The position value is boxed and null until set, so ordering by seq must handle missing
	 * values.
	 */
	private Integer seq;

	private String icon;

	private MTopicPresetMini topicPreset;

	private Integer status;

	   // 笔刷样式
    private String applyStyle;

	private Integer listStyle;
	/*
	 * 若此字段不为空代表在DEFINITION.json中读取的配置
	 */
	private String iconImgID;
	
	/*
	 * 自定义按钮样式目前只有JSON
	 */
	private MBottomButtonStyle buttonStyle;
	
	/*
	 * api, link, videolive, open， 当是 open 时，openType才有用
	 */
	private String openType;
	
	/**
	 * 0 无登录界面 1 以个人身份登录进入 2 个人、圈子用户都可登录,圈子用户跳转到对应圈子，从API的getNetwork读码判断
	 * 4 用户登录后跳转网络
	 */
	private Integer accessControlType;

	// 审批相关0:未审批/1:审批中/2.审批未通过/3.审批通过/4:无需审批
	private int openClassify;

	private String linkType;

	private MMenuLinkConfig linkConfig;

	/**
	 * Both custom colors are stored as raw strings with no parsing or format check.
	 */
	private String customizeColorStr;
	
	private String customizeBGColorStr;
	
	/**
	 * customPicStatus is a boxed code and customPicID a separate string. Nothing here requires an
	 * id when a status is set.
	 */
	private Integer customPicStatus;
	
	private String customPicID;
	
	private String appName;
	
	private String offlineFileID;
	
	/**
	 * The offline package is described by three independent strings: an id, a file and a version.
	 * No code here ties them together or checks the version format.
	 */
	private String offlineFile;
	
	private String offlineFileVersion;
	
	/**
	 * These options are kept as strings rather than booleans, and this class accepts any text for
	 * them.
	 */
	private String appBottomMenu;
	
	private String appmergeMsg;
	
	private String setFirstScreen;
	
	private String technicalDepartment;
	
	private String responsiblePerson;
	
	private String responsiblePersonTel;
	
	//网络消息提醒的消息类型
	private String MsgCornerType;
	
	public String getCustomizeColorStr() {
		return customizeColorStr;
	}

	public void setCustomizeColorStr(String customizeColorStr) {
		this.customizeColorStr = customizeColorStr;
	}

	public String getApplyStyle() {
		return applyStyle;
	}

	public void setApplyStyle(String applyStyle) {
		this.applyStyle = applyStyle;
	}

	public String getIconImgID() {
		return iconImgID;
	}

	public void setIconImgID(String iconImgID) {
		this.iconImgID = iconImgID;
	}

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public MTopicPresetMini getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(MTopicPresetMini topicPreset) {
		this.topicPreset = topicPreset;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getListStyle() {
		return listStyle;
	}

	public void setListStyle(Integer listStyle) {
		this.listStyle = listStyle;
	}

	public MBottomButtonStyle getButtonStyle() {
		return buttonStyle;
	}

	public void setButtonStyle(MBottomButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	/**
	 * The field comment lists single codes, while the constant note allows several at once. For a
	 * sum such as 3, an equality test against a single constant such as 1 gives false, but (3 & 1)
	 * != 0 still detects it.
	 */
	public Integer getAccessControlType() {
		return accessControlType;
	}

	public void setAccessControlType(Integer accessControlType) {
		this.accessControlType = accessControlType;
	}

	/**
	 * openClassify is a primitive int, so a new object reports 0, the not-yet-approved state in
	 * the field comment, instead of the null the boxed fields start with.
	 */
	public int getOpenClassify() {
		return openClassify;
	}

	public void setOpenClassify(int openClassify) {
		this.openClassify = openClassify;
	}

	/**
	 * The nested MMenuLinkConfig is null until set, and its needRestructure is nullable too, so
	 * both levels need a null check before use.
	 */
	public MMenuLinkConfig getLinkConfig() {
		return linkConfig;
	}

	public void setLinkConfig(MMenuLinkConfig linkConfig) {
		this.linkConfig = linkConfig;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOfflineFileID() {
		return offlineFileID;
	}

	public void setOfflineFileID(String offlineFileID) {
		this.offlineFileID = offlineFileID;
	}

	public String getOfflineFile() {
		return offlineFile;
	}

	public void setOfflineFile(String offlineFile) {
		this.offlineFile = offlineFile;
	}

	public String getOfflineFileVersion() {
		return offlineFileVersion;
	}

	public void setOfflineFileVersion(String offlineFileVersion) {
		this.offlineFileVersion = offlineFileVersion;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getCustomizeBGColorStr() {
		return customizeBGColorStr;
	}

	public void setCustomizeBGColorStr(String customizeBGColorStr) {
		this.customizeBGColorStr = customizeBGColorStr;
	}

	public Integer getCustomPicStatus() {
		return customPicStatus;
	}

	public void setCustomPicStatus(Integer customPicStatus) {
		this.customPicStatus = customPicStatus;
	}

	public String getCustomPicID() {
		return customPicID;
	}

	public void setCustomPicID(String customPicID) {
		this.customPicID = customPicID;
	}

	public String getAppBottomMenu() {
		return appBottomMenu;
	}

	public void setAppBottomMenu(String appBottomMenu) {
		this.appBottomMenu = appBottomMenu;
	}

	public String getAppmergeMsg() {
		return appmergeMsg;
	}

	public void setAppmergeMsg(String appmergeMsg) {
		this.appmergeMsg = appmergeMsg;
	}

	public String getSetFirstScreen() {
		return setFirstScreen;
	}

	public void setSetFirstScreen(String setFirstScreen) {
		this.setFirstScreen = setFirstScreen;
	}

	public String getTechnicalDepartment() {
		return technicalDepartment;
	}

	public void setTechnicalDepartment(String technicalDepartment) {
		this.technicalDepartment = technicalDepartment;
	}

	public String getResponsiblePerson() {
		return responsiblePerson;
	}

	public void setResponsiblePerson(String responsiblePerson) {
		this.responsiblePerson = responsiblePerson;
	}

	public String getResponsiblePersonTel() {
		return responsiblePersonTel;
	}

	public void setResponsiblePersonTel(String responsiblePersonTel) {
		this.responsiblePersonTel = responsiblePersonTel;
	}

	/**
	 * The field is MsgCornerType with a capital M, unlike the other fields. The setter assigns it
	 * without this, which works because the parameter name starts with a lowercase m.
	 */
	public String getMsgCornerType() {
		return MsgCornerType;
	}

	public void setMsgCornerType(String msgCornerType) {
		MsgCornerType = msgCornerType;
	}
	
}
