/*
 * Serializable record of one commonly used menu entry. It links to a template ID or a company menu
 * ID and also holds default and visit counts and a person ID.
 */
package com.cydetia.view.app.model;

import com.cydetia.android.base.util.StringUtil;

import java.io.Serializable;

/**
 * 接收菜单常用
 */
public class TopicpresetCommon implements Serializable {
	private static final long serialVersionUID = 5369157400125442467L;

	private String topicpresetID;//外键为模板ID
	private String companyMenuID;//外键为公司菜单ID
	private String companyID;//公司ID
	private Integer defaultCount;
	private Integer visitCount;
	private String personID;
	public String getTopicpresetID() {
		return topicpresetID;
	}

	public void setTopicpresetID(String topicpresetID) {
		this.topicpresetID = topicpresetID;
	}

	public String getCompanyMenuID() {
		return companyMenuID;
	}

	public void setCompanyMenuID(String companyMenuID) {
		this.companyMenuID = companyMenuID;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public Integer getDefaultCount() {
		return defaultCount;
	}

	public void setDefaultCount(Integer defaultCount) {
		this.defaultCount = defaultCount;
	}

	public Integer getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(Integer visitCount) {
		this.visitCount = visitCount;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	/**
	 * The argument is cast without a type check, so it must be a non-null TopicpresetCommon.
	 * Records match by template ID when both have a non-blank one, and otherwise by company menu
	 * ID when both have one; any other case is unequal. For example, A (template T1) and B
	 * (template T1, menu M2) are equal. A and C (menu M2 only) are unequal, because A's menu ID is
	 * blank.
	 */
	public boolean equals(Object common){
		if((StringUtil.isNotBlank(topicpresetID) && StringUtil.isNotBlank(((TopicpresetCommon)common).getTopicpresetID()))){
			return topicpresetID.equals(((TopicpresetCommon)common).getTopicpresetID());
		}else if(StringUtil.isNotBlank(companyMenuID) && StringUtil.isNotBlank(((TopicpresetCommon)common).getCompanyMenuID())){
			return companyMenuID.equals(((TopicpresetCommon)common).getCompanyMenuID());
		}else{
			return false;
		}
	}
}
