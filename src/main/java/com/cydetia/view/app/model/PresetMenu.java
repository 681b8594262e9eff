/*
 * Serializable preset menu record that extends MPresetMenuMini with user, community and unread
 * fields. The static strings hold the name cydetia_preset_menu and a set of column names. The
 * instance fields add a string row id, user and community IDs, a new flag, an unread count, an
 * unread update time and a menu font color.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;

/**
 * 接收菜单
 * 
 */
public class PresetMenu extends MPresetMenuMini implements Serializable
{
	/**
	 * A fixed serial version keeps earlier serialized instances readable as long as field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 3356034722277303798L;

	public static String      TABLE            = "cydetia_preset_menu";
	public static String      COLUMN_MID       = "mID";
	public static String      COLUMN_USERID    = "userID";
	public static String      COLUMN_COMMUNITYID       = "communityID";
	public static String      COLUMN_CODE      = "code";
	public static String      COLUMN_MNAME     = "mName";
	public static String      COLUMN_ICON      = "icon";
	public static String      COLUMN_ICONIMGID      = "iconImgID";
	public static String      COLUMN_TYPE      = "type";
	public static String      COLUMN_STATUS    = "status";
	public static String      COLUMN_APPLYSTYLE= "applyStyle";
	public static String      COLUMN_OPENTYPE  = "openType";
	public static String      COLUMN_CONTENT   = "content";
	public static String      COLUMN_UNREADNUM = "unReadNum";
	public static String      COLUMN_ISNEW     = "isNew";
	public static String      COLUMN_TOPICPRESET = "topicPreset";
	/**
	 * The menu order column is named seq rather than a name that matches a field, so refer to it
	 * through this constant.
	 */
	public static String      COLUMN_MORDER 		= "seq";
	public static String      COLUMN_ACCESSCONTROLTYPE 		= "accessControlType";//访问控制类型
	public static String      COLUMN_UNREAD_UPDATETIME 		= "unreadUpdateTime";//未读状态最后操作时间
	//预设菜单字体颜色
	public static String      COLUMN_PRESET_MENU_COLOR ="presetMenuColor";
	/**
	 * This _id is a string key held apart from any ID in the parent class.
	 */
	private String _id;
	private String userID;//用户id
	private String communityID;//社区id

	/**
	 * isNew and the other Integer fields are boxed and stay null until set, so code that unboxes
	 * them must allow for null.
	 */
	private Integer isNew;// 是否已读
	private Integer unReadNum;//未读个数
	private String unreadUpdateTime;// 未读状态最后操作时间
	private Integer presetMenuColor;//预设菜单字体颜色
	public PresetMenu()
	{
		super();
	}
	
	public String get_id()
	{
		return _id;
	}

	public void set_id(String _id)
	{
		this._id = _id;
	}
	
	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}
	
	public String getCommunityID()
	{
		return communityID;
	}

	public void setCommunityID(String communityID)
	{
		this.communityID = communityID;
	}
	
	public Integer getIsNew()
	{
		return isNew;
	}

	public void setIsNew(Integer isNew)
	{
		this.isNew = isNew;
	}

	public Integer getUnReadNum()
	{
		return unReadNum;
	}

	public void setUnReadNum(Integer unReadNum)
	{
		this.unReadNum = unReadNum;
	}

	public String getUnreadUpdateTime()
	{
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime)
	{
		this.unreadUpdateTime = unreadUpdateTime;
	}

	public Integer getPresetMenuColor() {
		return presetMenuColor;
	}

	public void setPresetMenuColor(Integer presetMenuColor) {
		this.presetMenuColor = presetMenuColor;
	}
}
