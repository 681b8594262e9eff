/*
 * Shared code values for feed, file, group, role and comment request parameters, kept as interface
 * constants so classes that implement the interface can use them unqualified. The codes mix int,
 * String and Integer types, so each must be sent and compared in its own type: the String codes
 * need equals, and the Integer codes are boxed objects.
 */
package com.cydetia.mobile.esn.constant;

public interface MRequestParamConstant {

	/**
	 * The numbers do not grow with size: small is 1, big is 2 and middle is 3.
	 */
	int C_iPicSize_Small  = 1;  // 小排版
	int C_iPicSize_Big    = 2;  // 大排版
	int C_iPicSize_Middle = 3;  // 中排版
	
	/************************************************
	 * 						文件来源
	 ***********************************************/
	int C_iFileFrom_Feed    = 0;    //    动态
	/**
	 * Declared out of numeric order: feed is 0, other is 1 and private message is 2.
	 */
	int C_iFileFrom_PriMess = 2;    //    私信
	int C_iFileFrom_Other   = 1;    //    其它地方
	
	/************************************************
	 *                    用户头像大小
	 *************************************************/
	int C_iUserAvatarSize_Small = 1;
	/**
	 * Uses the same numbers 1 and 2 as the layout codes, but as a separate set of codes.
	 */
	int C_iUserAvatarSize_Big   = 2;
	
	/************************************************
     *                 应用中人员角色
     *************************************************/
	String C_sPersonRoleType_saler    = "0";
	/**
	 * Roles are strings, not ints, so compare them as text.
	 */
	String C_sPersonRoleType_customer = "1";
	String C_sPersonRoleType_inner    = "2";
	
	/************************************************
     *                 应用中终端类型
     *************************************************/
	String C_sAppType_saler    = "0";
	/**
	 * App type codes reuse the strings "0" and "1" of the saler and customer roles.
	 */
	String C_sAppType_customer = "1";
	
	/************************************************
     *                终端中人员角色
     *************************************************/
	String C_cPerson_Assistant_id = "99999";
	
	
	/************************************************
     *                动态发布范围
     *************************************************/
	Integer C_sFeedRange_public       = 0;    //公共
	/**
	 * Declared as Integer, so these are objects; use equals, or unbox, before comparing values.
	 */
	Integer C_sFeedRange_person       = 1;    //个人
	Integer C_sFeedRange_group        = 2;    //小组
	Integer C_sFeedRange_organization = 3;    //组织
	
	/************************************************
     *                动态发布终端类型
     *************************************************/
	String C_sDeviceType_iPhone       = "iPhone";       //iPhone
	String C_sDeviceType_AndroidPhone = "androidPhone"; //安卓
	
	
	/************************************************
     *                动态信息类型
     *************************************************/
	String C_sInfoType_Feed             = "1";   //  动态
	/**
	 * The info types are numeric strings, so sorting them as text puts "10" before "2".
	 */
	String C_sInfoType_Blog             = "2";   //  博客
	String C_sInfoType_Document         = "3";   //  文档 
	String C_sInfoType_Other            = "4";   //  其他
	String C_sInfoType_Blog_Feed        = "5";   //  博客被转发到动态
	String C_sInfoType_Activity         = "6";   //  活动分享
	String C_sInfoType_Image            = "7";   //图片分享
	String C_sInfoType_Sina             = "8";   //  新浪分享
	String C_sInfoType_Tencent          = "9";   //腾讯分享
	String C_sInfoType_Task             = "10";  //  任务
	
	/************************************************
     *                动态网页类型
     *************************************************/	
	Integer C_sFeedWebType_normal      = C_sFeedRange_public;
	/**
	 * These four are aliases of the feed range constants, so normal, form, formRecord and blog are
	 * 0 to 3, and changing a range value also changes its web type; only portal is set directly to
	 * 4.
	 */
	Integer C_sFeedWebType_form        = C_sFeedRange_person;
	Integer C_sFeedWebType_formRecord  = C_sFeedRange_group;
	Integer C_sFeedWebType_blog        = C_sFeedRange_organization;
	Integer C_sFeedWebType_portal      = 4;
	
	/************************************************
     *                小组选择范围类型
     *************************************************/
	
	String C_sGroupSearchScope_All     = "1";       //所有小组
	String C_sGroupSearchScope_Join    = "2";       //参与的小组
	
	/************************************************
     *                小组审核方式
     *************************************************/
	String C_sGroupInOutType_Apply     = "1";       //申请制
	String C_sGroupInOutType_Open      = "2";       //公开制
	
	
	/************************************************
     *                小组邀请方式
     *************************************************/
	String C_sInviteType_Group         = "1";       //小组成员邀请
	String C_sInviteType_Community     = "2";       //社群邀请
	
	
	/************************************************
     *                动态收藏
     *************************************************/
	String C_sFavoriteType_Feed        = "1";       //动态收藏
	
	
	/************************************************
     *                评论发布
     *************************************************/
	int C_iCommentSourceType_Feed      = 1;
	/**
	 * These are ints 1 and 2, while the feed and blog info types are the strings "1" and "2".
	 */
	int C_iCommentSourceType_Blog      = 2;
	
}
