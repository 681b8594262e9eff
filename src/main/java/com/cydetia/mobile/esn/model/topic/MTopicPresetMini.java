/*
 * Serializable data holder for a topic preset: twenty-one private fields, a public no-argument
 * constructor and a plain getter and setter for each field, with no validation or logic between
 * them.
 */
package com.cydetia.mobile.esn.model.topic;

import com.cydetia.mobile.esn.model.feed.MFeedRange;

import java.io.Serializable;

public class MTopicPresetMini implements Serializable {

	/**
	 * Fixed serial version so instances written by Java serialization can still be read back after
	 * compatible edits to the class; changing this value makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -6899159593327170802L;

	/**
	 * All numeric and flag fields use wrapper types, so each stays null until set, and callers
	 * must null-check before unboxing to int or boolean.
	 */
	private Integer alt;

	private String code;

	private String content;

	private String icon;

	private Integer lbsModify;

	private Integer listStyle;

	private String mID;

	private Integer openSendRoleName;

	private Boolean openSiteTrimming;

	private Integer prohibitSendToAll;

	/**
	 * Serializing an instance with a non-null range requires MFeedRange to be serializable as
	 * well.
	 */
	private MFeedRange range;

	private Boolean readParameter;

	private String roleCategoryContent;

	private Integer scopeSave;

	private Integer sendNotice;

	private Integer seq;

	private Boolean signImmediately;

	private String tag;

	private String tID;

	private String tName;

	private String trimmingRange;

	/**
	 * Leaves every field null; values arrive only through the setters.
	 */
	public MTopicPresetMini() {
	}

	public String getTrimmingRange() {
		return trimmingRange;
	}

	public void setTrimmingRange(String trimmingRange) {
		this.trimmingRange = trimmingRange;
	}

	public Boolean getOpenSiteTrimming() {
		return openSiteTrimming;
	}

	public void setOpenSiteTrimming(Boolean openSiteTrimming) {
		this.openSiteTrimming = openSiteTrimming;
	}

	public Integer getOpenSendRoleName() {
		return openSendRoleName;
	}

	public void setOpenSendRoleName(Integer openSendRoleName) {
		this.openSendRoleName = openSendRoleName;
	}

	/**
	 * Accessor names keep the field's lowercase first letter (gettID, gettName, getmID), so code
	 * that looks these up by name must use exactly these spellings.
	 */
	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public MFeedRange getRange() {
		return range;
	}

	/**
	 * Stores the caller's MFeedRange object itself rather than a copy, so later changes to that
	 * object are visible through getRange.
	 */
	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public Integer getAlt() {
		return alt;
	}

	public void setAlt(Integer alt) {
		this.alt = alt;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getScopeSave() {
		return scopeSave;
	}

	public void setScopeSave(Integer scopeSave) {
		this.scopeSave = scopeSave;
	}

	public Integer getLbsModify() {
		return lbsModify;
	}

	public void setLbsModify(Integer lbsModify) {
		this.lbsModify = lbsModify;
	}

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public Integer getSendNotice() {
		return sendNotice;
	}

	public void setSendNotice(Integer sendNotice) {
		this.sendNotice = sendNotice;
	}

	public Integer getListStyle() {
		return listStyle;
	}

	public void setListStyle(Integer listStyle) {
		this.listStyle = listStyle;
	}

	public String getRoleCategoryContent() {
		return roleCategoryContent;
	}

	public void setRoleCategoryContent(String roleCategoryContent) {
		this.roleCategoryContent = roleCategoryContent;
	}

	public Boolean getSignImmediately() {
		return signImmediately;
	}

	public void setSignImmediately(Boolean signImmediately) {
		this.signImmediately = signImmediately;
	}

	public Boolean getReadParameter() {
		return readParameter;
	}

	public void setReadParameter(Boolean readParameter) {
		this.readParameter = readParameter;
	}

	public Integer getProhibitSendToAll() {
		return prohibitSendToAll;
	}

	public void setProhibitSendToAll(Integer prohibitSendToAll) {
		this.prohibitSendToAll = prohibitSendToAll;
	}

}
