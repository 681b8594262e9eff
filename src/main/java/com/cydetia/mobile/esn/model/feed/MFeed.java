/*
 * Holds one feed item as a mutable, serializable bean. Each instance field is private and is
 * reached only through a plain getter and setter pair. That pair stores or returns the value as
 * is, with no validation or copying. Most descriptive fields come in pairs: the plain field holds
 * this feed's own data, and the field with the Fwd suffix holds the same kind of data for the
 * forwarded feed. Only subType and the flags canShare, canForword and canComment start with
 * non-null or true values; every other object, list and Integer field is null until set. The fixed
 * serialVersionUID lets serialized instances be read back only by class versions that declare the
 * same value.
 */
package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.cdn.MCDNFile;
import com.cydetia.mobile.esn.model.cdn.MCDNGateway;

import java.io.Serializable;
import java.util.List;

/**
 * 动态Model
 */

public class MFeed implements Serializable {
	/**
	 * 序列化id号
	 */
	private static final long serialVersionUID = 250772786390353275L;
	private String feedID; // 动态id
	private String feedSourceType; // 内容发送类型（动态还是企信）
	private MFeedRange range; // 范围类
	private String infoType; // 信息动态主类型
	/**
	 * Starts as the string "0" rather than null, so getSubType() on a fresh instance returns "0".
	 * The values are text, so compare them with equals, for example "10".equals(getSubType()), not
	 * as numbers.
	 */
	private String subType = "0"; // 子类型,0：普通信息，10任务：发布，12任务：完成,13：反馈，2：表单
	private String content; // 内容
	private String publishTime; // 发布时间
	private String tagNames; // 要标识的类容
	private String sourceInfoID; // 原信息动态ID
	/**
	 * The counters are boxed Integer and start null. Unboxing getForwardNum(), getCommentsNum() or
	 * getCollectionNum() into an int before the setter has run throws NullPointerException.
	 */
	private Integer forwardNum; // 转发数
	private Integer commentsNum; // 评论数
	private Integer collectionNum; // 收藏数
	private String attentionCategoryID; // 要转发到的分类Id
	private String feedIDFwd; // 转发的动态id
	private String feedSourceTypeFwd; // 转发的内容发送类型
	private String infoTypeFwd; // 转发的信息动态主类型
	private String subTypeFwd; // 转发的子类型
	private String contentFwd; // 转发的内容
	private String publishTimeFwd; // 转发的发布时间
	private String tagNamesFwd; // 转发的标识的类容
	private String sourceInfoIDFwd; // 转发的原信息动态ID
	private String communityID; // 企信ID
	private String communityIDFwd; // 转发的企信Id
	/**
	 * Kept as text, so the status codes are compared as strings. Nothing in this class limits the
	 * value to the listed codes.
	 */
	private String feedStatusFwd;// 转发的全文状态1仅自己可见，2仅本企信可见，3全网可见
	/**
	 * Lists are held by reference. Serializing the feed fails with NotSerializableException if the
	 * list implementation or any of its elements is not serializable.
	 */
	private List<MAttachment> files; // 附件信息
	private List<MAttachment> filesFwd; // 转发附件信息
	private List<MAttachment> pics; // 图片列表
	private List<MAttachment> sounds; // 语音信息
	/**
	 * fileID, picID and soundID are set independently of the files, pics and sounds lists. Nothing
	 * here keeps a single id in step with the matching list.
	 */
	private String fileID;
	private String picID;
	private String soundID;
	private List<MAttachment> picsFwd; // 转发的图片
	private List<MAttachment> soundsFwd; // 转发的语音
	private List<MFeedWeb> webs; // Web附件信息
	private List<MFeedWeb> websFwd; // 转发Web附件信息
	private String topSeq; // 置顶类型
	/**
	 * author and authorFwd are separate objects of the same type. Setting one never fills the
	 * other.
	 */
	private MFeedAuth author; // 发布者信息
	private MFeedAuth authorFwd; // 转发发布者信息
	/**
	 * Same type as praise, but stored and returned independently of it.
	 */
	private MFeedAction read;
	private MFeedAction praise; // 赞信息
	private MFeedRange rangeFwd; // 转发范围类
	private List<MFeedForm> formList; // 表单列表
	private List<MFeedForm> formFwdList; // 转发表单列表
	/**
	 * The sharing, forwarding and commenting flags default to true. A new feed therefore allows
	 * all three until a setter passes false.
	 */
	private boolean canShare = true;// 是否允许分享
	private boolean canForword = true;// 是否允许转发
	/**
	 * Boxed, so null means the status was never set, which is distinct from 0.
	 */
	private Integer collStatus; // 收藏标识 0未收藏 1已收藏
	private boolean canComment = true;// 是否允许评论

	/**
	 * Location lists follow the same rule as the attachment lists: null until set, and returned as
	 * the stored reference.
	 */
	private List<MLocation> lbs; // 动态定位信息
	private List<MLocation> lbsFwd; // 转发的定位信息

	private MFeedTag tag;// 为消息设置标签

	/**
	 * text and textFwd are separate MFeedRichText objects, each with its own CDN and attachment
	 * fields.
	 */
	private MFeedRichText text;// 富文本类型的信息
	private MFeedTag tagFwd; // 转发的标签

	private MFeedRichText textFwd; // 转发的富文本

	/**
	 * Like the other counters, null until set, so check for null before unboxing.
	 */
	private Integer browseNum; // view Num
	private MCDNGateway cdnGateway; // cdn gateway
	/**
	 * MFeedRichText declares its own cdnGateway and cdnAtts. Nothing here copies between this
	 * feed-level pair and the pair inside text or textFwd.
	 */
	private List<MCDNFile> cdnAtts; // 当前动态的cdn资源

	/**
	 * A primitive, so it defaults to false, unlike the three permission flags above, which default
	 * to true.
	 */
	private boolean canChooseRole; // 企信内发布消息有角色控制时，确定是否可以改变发布角色
	private String senderRoleName; // 当前发布角色名称
	private String senderRoleID; // 当前发布角色ID

	// 消息面板调用加加入一些类型
	// 消息面板的类型"componentType":"esn|us|allInfo|other"
	private String componentType;

	// 应用组件配置多篇文章类型时的设置
	private String deviceType;// 设备类型，"deviceType":"phone|pad"
	/**
	 * deviceType and deviceID are stored as single strings. Any pipe-separated values in them are
	 * kept as written and not split here.
	 */
	private String deviceID;// 设备ID，"deviceID":"aaa|bbb"
	// setRichTypeID当前选择的是哪一篇文章 setRichTypeData的json字符串
	private String setRichTypeID;
	/**
	 * Holds the JSON as a raw string. This class never parses or checks it, so malformed JSON is
	 * accepted by the setter.
	 */
	private String setRichTypeData;

	private String showReadName; // 查看阅读未阅读时使用，被查看用户的名称

	public String getFeedID() {
		return feedID;
	}

	/**
	 * Setters accept null and any value, including an empty string, and store it unchanged.
	 */
	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedSourceType() {
		return feedSourceType;
	}

	public void setFeedSourceType(String feedSourceType) {
		this.feedSourceType = feedSourceType;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getSourceInfoID() {
		return sourceInfoID;
	}

	public void setSourceInfoID(String sourceInfoID) {
		this.sourceInfoID = sourceInfoID;
	}

	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public String getAttentionCategoryID() {
		return attentionCategoryID;
	}

	public void setAttentionCategoryID(String attentionCategoryID) {
		this.attentionCategoryID = attentionCategoryID;
	}

	public String getFeedIDFwd() {
		return feedIDFwd;
	}

	public void setFeedIDFwd(String feedIDFwd) {
		this.feedIDFwd = feedIDFwd;
	}

	public String getFeedSourceTypeFwd() {
		return feedSourceTypeFwd;
	}

	public void setFeedSourceTypeFwd(String feedSourceTypeFwd) {
		this.feedSourceTypeFwd = feedSourceTypeFwd;
	}

	public String getInfoTypeFwd() {
		return infoTypeFwd;
	}

	public void setInfoTypeFwd(String infoTypeFwd) {
		this.infoTypeFwd = infoTypeFwd;
	}

	public String getSubTypeFwd() {
		return subTypeFwd;
	}

	public void setSubTypeFwd(String subTypeFwd) {
		this.subTypeFwd = subTypeFwd;
	}

	public String getContentFwd() {
		return contentFwd;
	}

	public void setContentFwd(String contentFwd) {
		this.contentFwd = contentFwd;
	}

	public String getPublishTimeFwd() {
		return publishTimeFwd;
	}

	public void setPublishTimeFwd(String publishTimeFwd) {
		this.publishTimeFwd = publishTimeFwd;
	}

	public String getTagNamesFwd() {
		return tagNamesFwd;
	}

	public void setTagNamesFwd(String tagNamesFwd) {
		this.tagNamesFwd = tagNamesFwd;
	}

	public String getSourceInfoIDFwd() {
		return sourceInfoIDFwd;
	}

	public void setSourceInfoIDFwd(String sourceInfoIDFwd) {
		this.sourceInfoIDFwd = sourceInfoIDFwd;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityIDFwd() {
		return communityIDFwd;
	}

	public void setCommunityIDFwd(String communityIDFwd) {
		this.communityIDFwd = communityIDFwd;
	}

	/**
	 * Returns the stored list itself. Adding to or removing from the returned list changes this
	 * feed, and any other holder of the same reference sees the change too.
	 */
	public List<MAttachment> getFiles() {
		return files;
	}

	public void setFiles(List<MAttachment> files) {
		this.files = files;
	}

	public List<MAttachment> getFilesFwd() {
		return filesFwd;
	}

	public void setFilesFwd(List<MAttachment> filesFwd) {
		this.filesFwd = filesFwd;
	}

	public List<MAttachment> getPics() {
		return pics;
	}

	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public List<MAttachment> getSounds() {
		return sounds;
	}

	public void setSounds(List<MAttachment> sounds) {
		this.sounds = sounds;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public List<MAttachment> getPicsFwd() {
		return picsFwd;
	}

	public void setPicsFwd(List<MAttachment> picsFwd) {
		this.picsFwd = picsFwd;
	}

	public List<MAttachment> getSoundsFwd() {
		return soundsFwd;
	}

	public void setSoundsFwd(List<MAttachment> soundsFwd) {
		this.soundsFwd = soundsFwd;
	}

	public String getFeedStatusFwd() {
		return feedStatusFwd;
	}

	public void setFeedStatusFwd(String feedStatusFwd) {
		this.feedStatusFwd = feedStatusFwd;
	}

	public String getTopSeq() {
		return topSeq;
	}

	public void setTopSeq(String topSeq) {
		this.topSeq = topSeq;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	public MFeedAction getPraise() {
		return praise;
	}

	public void setPraise(MFeedAction praise) {
		this.praise = praise;
	}

	public MFeedAuth getAuthorFwd() {
		return authorFwd;
	}

	public void setAuthorFwd(MFeedAuth authorFwd) {
		this.authorFwd = authorFwd;
	}

	public MFeedRange getRangeFwd() {
		return rangeFwd;
	}

	public void setRangeFwd(MFeedRange rangeFwd) {
		this.rangeFwd = rangeFwd;
	}

	public List<MFeedForm> getFormList() {
		return formList;
	}

	public void setFormList(List<MFeedForm> formList) {
		this.formList = formList;
	}

	public List<MFeedForm> getFormFwdList() {
		return formFwdList;
	}

	public void setFormFwdList(List<MFeedForm> formFwdList) {
		this.formFwdList = formFwdList;
	}

	public List<MFeedWeb> getWebs() {
		return webs;
	}

	public void setWebs(List<MFeedWeb> webs) {
		this.webs = webs;
	}

	public List<MFeedWeb> getWebsFwd() {
		return websFwd;
	}

	public void setWebsFwd(List<MFeedWeb> websFwd) {
		this.websFwd = websFwd;
	}

	public boolean isCanShare() {
		return canShare;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}

	/**
	 * The accessor follows the field's spelling, so the bean property name derived from it is
	 * canForword.
	 */
	public boolean isCanForword() {
		return canForword;
	}

	public void setCanForword(boolean canForword) {
		this.canForword = canForword;
	}

	public Integer getCollStatus() {
		return collStatus;
	}

	public void setCollStatus(Integer collStatus) {
		this.collStatus = collStatus;
	}

	public List<MLocation> getLbs() {
		return lbs;
	}

	public void setLbs(List<MLocation> lbs) {
		this.lbs = lbs;
	}

	public List<MLocation> getLbsFwd() {
		return lbsFwd;
	}

	public void setLbsFwd(List<MLocation> lbsFwd) {
		this.lbsFwd = lbsFwd;
	}

	public MFeedAction getRead() {
		return read;
	}

	public void setRead(MFeedAction read) {
		this.read = read;
	}

	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

	public MFeedTag getTagFwd() {
		return tagFwd;
	}

	public void setTagFwd(MFeedTag tagFwd) {
		this.tagFwd = tagFwd;
	}

	public MFeedRichText getText() {
		return text;
	}

	public void setText(MFeedRichText text) {
		this.text = text;
	}

	public MFeedRichText getTextFwd() {
		return textFwd;
	}

	public void setTextFwd(MFeedRichText textFwd) {
		this.textFwd = textFwd;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public Integer getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(Integer browseNum) {
		this.browseNum = browseNum;
	}

	public MCDNGateway getCdnGateway() {
		return cdnGateway;
	}

	public void setCdnGateway(MCDNGateway cdnGateway) {
		this.cdnGateway = cdnGateway;
	}

	public List<MCDNFile> getCdnAtts() {
		return cdnAtts;
	}

	public void setCdnAtts(List<MCDNFile> cdnAtts) {
		this.cdnAtts = cdnAtts;
	}

	public boolean isCanChooseRole() {
		return canChooseRole;
	}

	public void setCanChooseRole(boolean canChooseRole) {
		this.canChooseRole = canChooseRole;
	}

	public String getSenderRoleName() {
		return senderRoleName;
	}

	public void setSenderRoleName(String senderRoleName) {
		this.senderRoleName = senderRoleName;
	}

	public String getSenderRoleID() {
		return senderRoleID;
	}

	public void setSenderRoleID(String senderRoleID) {
		this.senderRoleID = senderRoleID;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * The field name begins with "set", so its accessors become getSetRichTypeID and
	 * setSetRichTypeID. The bean property derived from them is setRichTypeID. Renaming the field
	 * changes that property name.
	 */
	public String getSetRichTypeID() {
		return setRichTypeID;
	}

	public void setSetRichTypeID(String setRichTypeID) {
		this.setRichTypeID = setRichTypeID;
	}

	public String getSetRichTypeData() {
		return setRichTypeData;
	}

	public void setSetRichTypeData(String setRichTypeData) {
		this.setRichTypeData = setRichTypeData;
	}

	public String getShowReadName() {
		return showReadName;
	}

	public void setShowReadName(String showReadName) {
		this.showReadName = showReadName;
	}
}
