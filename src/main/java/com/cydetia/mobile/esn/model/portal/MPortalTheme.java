/*
 * Holds the styling values of one portal theme as read from JSON: colors, background image and
 * style, title and bottom-bar settings, and an ordering number. Values are kept as supplied, with
 * colors as strings and opacities as numbers. Only the background-image getter rewrites its value
 * before returning it.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * 门户主题实体，对应的是网络的门户主题json数据.
 * 
 * 
 */
public class MPortalTheme implements Serializable {
	
	private static final long serialVersionUID = -7748077666385838144L;

	private String portalThemeID;

	private String className;

	private String portalThemeName;

	private String backgroundColor;

	private String backgroundImage;

	private Integer portalThemeOrder;

	private String titleBackGroundColor;

	private Integer titleBackGroundOpacity;

	private String titleColor;

	private String bottomBackgroundColor;

	private String bottomStyleType;

	private Float bottomTitleBackGroundOpacity;

	private String backgroudStyle;

	private String portalThemeColor;
	
	private String themeTitleColor;
	
	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundImage() {
		// The literal "none" means no image. It is replaced by null and written back to the field,
		// so this read and every later one return null. A copy serialized afterwards also holds
		// null.
		if ("none".equals(backgroundImage)) {
			backgroundImage = null;
		}
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPortalThemeID() {
		return portalThemeID;
	}

	public void setPortalThemeID(String portalThemeID) {
		this.portalThemeID = portalThemeID;
	}

	/**
	 * The ordering value is boxed and null until set, so any sorting by it must handle a missing
	 * order.
	 */
	public Integer getPortalThemeOrder() {
		return portalThemeOrder;
	}

	public void setPortalThemeOrder(Integer portalThemeOrder) {
		this.portalThemeOrder = portalThemeOrder;
	}

	public String getTitleBackGroundColor() {
		return titleBackGroundColor;
	}

	public void setTitleBackGroundColor(String titleBackGroundColor) {
		this.titleBackGroundColor = titleBackGroundColor;
	}

	/**
	 * Title opacity is an Integer while the bottom-title opacity is a Float, so the two are not
	 * interchangeable. Each keeps whatever scale its JSON value uses.
	 */
	public Integer getTitleBackGroundOpacity() {
		return titleBackGroundOpacity;
	}

	public void setTitleBackGroundOpacity(Integer titleBackGroundOpacity) {
		this.titleBackGroundOpacity = titleBackGroundOpacity;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getBottomBackgroundColor() {
		return bottomBackgroundColor;
	}

	public void setBottomBackgroundColor(String bottomBackgroundColor) {
		this.bottomBackgroundColor = bottomBackgroundColor;
	}

	public String getBottomStyleType() {
		return bottomStyleType;
	}

	public void setBottomStyleType(String bottomStyleType) {
		this.bottomStyleType = bottomStyleType;
	}

	public Float getBottomTitleBackGroundOpacity() {
		return bottomTitleBackGroundOpacity;
	}

	public void setBottomTitleBackGroundOpacity(
			Float bottomTitleBackGroundOpacity) {
		this.bottomTitleBackGroundOpacity = bottomTitleBackGroundOpacity;
	}

	public String getBackgroudStyle() {
		return backgroudStyle;
	}

	public void setBackgroudStyle(String backgroudStyle) {
		this.backgroudStyle = backgroudStyle;
	}

	public String getThemeTitleColor() {
		return themeTitleColor;
	}

	public void setThemeTitleColor(String themeTitleColor) {
		this.themeTitleColor = themeTitleColor;
	}

}
