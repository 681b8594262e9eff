/*
 * Serializable settings bean carrying a set of host addresses, the community entry context and a
 * few feature switches, all through plain getters and setters. Every field starts null except the
 * version number and the three Boolean switches, which get defaults. Only the version setter
 * filters its input; every other setter stores whatever it is given, including null.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

public class MBasicTransInfo implements Serializable {

	/**
	 * Keep this fixed so previously serialized instances still load; changing it makes
	 * deserializing those streams throw InvalidClassException.
	 */
	private static final long serialVersionUID = -2657338589598970264L;
	/**
	 * Codes meant for enterType; they are boxed Integers, so compare with equals, and setEnterType
	 * does not check that its argument is one of them.
	 */
	public static final Integer ENTER_TYPE_LOGIN= 0;

	public static final Integer ENTER_TYPE_ASSIGN_COMMUNITY= 1;
	public static final Integer ENTER_TYPE_COMMUNITY_CATEGORY= 2;
	

	/**
	 * The token, auth, web and mobile hosts each have a separately stored Exp counterpart; each
	 * pair is set independently and neither value is derived from the other.
	 */
	private String tokenHost;
	private String authHost;
	private String tokenHostExp;
	private String authHostExp;
	private String webHost;
	private String mobileHost;
	
	private String upgradeHost;
	private String versionHost;
	private String logHost;
	private String imHost;
	private String payHost;
	
	private String communityCategory;
	/**
	 * enterType and visitShowType have no default, so they read as null until set.
	 */
	private Integer enterType;
	private String communityID;
	private Integer visitShowType;
	
	private Long time;
	
	private String webShort;
	
	private String webHostExp;
	private String mobileHostExp;
	
	private String accountIsolationID;
	/**
	 * These defaults are applied only when an instance is constructed; a deserialized instance
	 * takes its values from the stream instead.
	 */
	private Integer drarenorIamVersion = 1;
	/**
	 * The Boolean setters accept null, so despite the false defaults these getters can return
	 * null, and unboxing one in a condition throws NullPointerException.
	 */
	private Boolean deployOnPublicCloud = false;
	private Boolean richTextShowOrgMenu = false;
	private Boolean encryptSwitch = false;
	
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public String getTokenHost() {
		return tokenHost;
	}
	public void setTokenHost(String tokenHost) {
		this.tokenHost = tokenHost;
	}
	public String getTokenHostExp() {
		return tokenHostExp;
	}
	public void setTokenHostExp(String tokenHostExp) {
		this.tokenHostExp = tokenHostExp;
	}
	public String getAuthHost() {
		return authHost;
	}
	public void setAuthHost(String authHost) {
		this.authHost = authHost;
	}
	public String getAuthHostExp() {
		return authHostExp;
	}
	public void setAuthHostExp(String authHostExp) {
		this.authHostExp = authHostExp;
	}
	public String getWebHost() {
		return webHost;
	}
	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}
	public String getWebShort() {
		return webShort;
	}
	public void setWebShort(String webShort) {
		this.webShort = webShort;
	}
	public String getMobileHost() {
		return mobileHost;
	}
	public void setMobileHost(String mobileHost) {
		this.mobileHost = mobileHost;
	}
	public String getMobileHostExp() {
		return mobileHostExp;
	}
	public void setMobileHostExp(String mobileHostExp) {
		this.mobileHostExp = mobileHostExp;
	}
	public String getUpgradeHost() {
		return upgradeHost;
	}
	public void setUpgradeHost(String upgradeHost) {
		this.upgradeHost = upgradeHost;
	}
	public String getVersionHost() {
		return versionHost;
	}
	public void setVersionHost(String versionHost) {
		this.versionHost = versionHost;
	}
	public String getLogHost() {
		return logHost;
	}
	public void setLogHost(String logHost) {
		this.logHost = logHost;
	}
	public String getWebHostExp() {
		return webHostExp;
	}
	public void setWebHostExp(String webHostExp) {
		this.webHostExp = webHostExp;
	}
	public String getImHost() {
		return imHost;
	}
	public void setImHost(String imHost) {
		this.imHost = imHost;
	}
	public String getPayHost() {
		return payHost;
	}
	public void setPayHost(String payHost) {
		this.payHost = payHost;
	}
	public String getCommunityCategory() {
		return communityCategory;
	}
	public void setCommunityCategory(String communityCategory) {
		this.communityCategory = communityCategory;
	}
	public Integer getEnterType() {
		return enterType;
	}
	public void setEnterType(Integer enterType) {
		this.enterType = enterType;
	}
	public String getCommunityID() {
		return communityID;
	}
	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
	public Integer getVisitShowType() {
		return visitShowType;
	}
	public void setVisitShowType(Integer visitShowType) {
		this.visitShowType = visitShowType;
	}
	public String getAccountIsolationID() {
		return accountIsolationID;
	}
	public void setAccountIsolationID(String accountIsolationID) {
		this.accountIsolationID = accountIsolationID;
	}
	public Integer getDrarenorIamVersion() {
		return drarenorIamVersion;
	}
	/**
	 * Ignores null so the field keeps its current value, which is 1 by default; for example,
	 * setDrarenorIamVersion(2) followed by setDrarenorIamVersion(null) still leaves 2.
	 */
	public void setDrarenorIamVersion(Integer drarenorIamVersion) {
		if(drarenorIamVersion != null) {
			this.drarenorIamVersion = drarenorIamVersion;
		}
	}
	public Boolean getRichTextShowOrgMenu() {
		return richTextShowOrgMenu;
	}
	public void setRichTextShowOrgMenu(Boolean richTextShowOrgMenu) {
		this.richTextShowOrgMenu = richTextShowOrgMenu;
	}
	public Boolean getDeployOnPublicCloud() {
		return deployOnPublicCloud;
	}
	public void setDeployOnPublicCloud(Boolean deployOnPublicCloud) {
		this.deployOnPublicCloud = deployOnPublicCloud;
	}
	public Boolean getEncryptSwitch() {
		return encryptSwitch;
	}
	public void setEncryptSwitch(Boolean encryptSwitch) {
		this.encryptSwitch = encryptSwitch;
	}
}
