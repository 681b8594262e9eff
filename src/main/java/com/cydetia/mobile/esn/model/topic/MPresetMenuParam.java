/*
 * Holds the label texts and numeric switches that configure a menu set, plus three sign-related
 * numbers. Defaults are filled in at construction for the labels and the sign values.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 
 * 权限对象
 * 
 **/
public class MPresetMenuParam implements Serializable {
	private static final long serialVersionUID = -4807642271748425426L;

	/**
	 * A boxed flag with no default, so it is null until set and must not be unboxed without a
	 * check.
	 */
	private Integer invite;

	private String cLogo;

	private String cName;

	/**
	 * The four label fields start with Chinese default texts, so a new object already has
	 * captions. A setter replaces the default, and passing null clears it.
	 */
	private String topic = "应用";

	private String feed = "全部消息";

	private String contact = "联系人";

	private String tome = "我";

	/**
	 * plaza, hasSpace, hasAddPerson and totalPerson have no initializer and stay null until set,
	 * unlike the defaulted fields around them.
	 */
	private Integer plaza;

	private Integer hasSpace;

	private Integer hasAddPerson;

	private Integer totalPerson;
	
	/**
	 * The defaults 1, 1 and 3 stay in place whenever these values are not set. This class only
	 * stores them; how they are combined is not decided here.
	 */
	private Integer signBasicScore = 1;
	
	private Integer signIncreaseScore = 1;
	
	private Integer signContinueDay=3;
	
	public Integer getInvite() {
		return invite;
	}

	public void setInvite(Integer invite) {
		this.invite = invite;
	}

	public String getcLogo() {
		return cLogo;
	}

	public void setcLogo(String cLogo) {
		this.cLogo = cLogo;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTome() {
		return tome;
	}

	public void setTome(String tome) {
		this.tome = tome;
	}

	public Integer getPlaza() {
		return plaza;
	}

	public void setPlaza(Integer plaza) {
		this.plaza = plaza;
	}

	public Integer getHasSpace() {
		return hasSpace;
	}

	public void setHasSpace(Integer hasSpace) {
		this.hasSpace = hasSpace;
	}

	public Integer getHasAddPerson() {
		return hasAddPerson;
	}

	public void setHasAddPerson(Integer hasAddPerson) {
		this.hasAddPerson = hasAddPerson;
	}

	public Integer getTotalPerson() {
		return totalPerson;
	}

	public void setTotalPerson(Integer totalPerson) {
		this.totalPerson = totalPerson;
	}

	public Integer getSignBasicScore() {
		return signBasicScore;
	}

	public void setSignBasicScore(Integer signBasicScore) {
		this.signBasicScore = signBasicScore;
	}

	public Integer getSignIncreaseScore() {
		return signIncreaseScore;
	}

	public void setSignIncreaseScore(Integer signIncreaseScore) {
		this.signIncreaseScore = signIncreaseScore;
	}

	public Integer getSignContinueDay() {
		return signContinueDay;
	}

	public void setSignContinueDay(Integer signContinueDay) {
		this.signContinueDay = signContinueDay;
	}
}
