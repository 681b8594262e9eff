/*
 * Holds named constant values for the rest of the program, grouped by prefix: request and result
 * codes, menu and list states, page sizes, web modes, theme color keys, table names, broadcast
 * types and actions, menu and topic codes, and the MONITOR_ event, tag and page names. The class
 * has no methods. Its only changeable state is the two non-final int fields at the end, which any
 * code can reassign. The int and String fields set from literals are compile-time constants, and
 * Java copies them into each class that reads them, so a changed value reaches a caller only after
 * that caller is recompiled. Several groups reuse the same number or text, so a value alone does
 * not always tell which constant produced it.
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * Extends BaseConstant, so that class's accessible constants can also be read through Constants. A
 * field declared here with the same name as one there hides it for any code that names Constants.
 */
public class Constants extends BaseConstant {

	// *************************************public
	// start************************************

	// base
	public static final String NET_CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * COMMUNITY_NO, CATEGORY_ME and the request codes below all start low, at 0 or 1, so the same
	 * small numbers recur across unrelated groups in this class.
	 */
	public static final int COMMUNITY_NO = 1;
	public static final String CATEGORY = "CATEGORY";
	public static final int CATEGORY_ME = 0;

	// code
	public static final int REQUEST_MENU = 1;
	public static final int REQUEST_COMMUNITY = 0;
	/**
	 * Has the same value, 1, as REQUEST_MENU. Java rejects duplicate case constants, so one switch
	 * on a request code cannot list both. Telling them apart needs context beyond the number.
	 */
	public static final int REQUEST_CREATE_COMMUNITY = 1;
	/**
	 * 4097 is 0x1001, and RESULT_SEARCH is 4098, one higher. PERSON_EDIT further down also uses
	 * 4097.
	 */
	public static final int REQUEST_SEARCH = 4097;
	public static final int REQUEST_SCAN = 4;
	/**
	 * REQUEST_SCAN_JSSDK and REQUEST_BACKLOG_DETAIL both hold 2. REQUEST_AMAP_JSSDK (3) and
	 * REQUEST_SCAN (4) continue the same small range.
	 */
	public static final int REQUEST_SCAN_JSSDK = 2;
	public static final int REQUEST_AMAP_JSSDK = 3;

	public static final int REQUEST_FEED_TOPIC = 5;
	/**
	 * Shares the value 2 with REQUEST_SCAN_JSSDK above, so a handler that checks only the number
	 * reacts the same way to both.
	 */
	public static final int REQUEST_BACKLOG_DETAIL = 2;
	public static final int REQUEST_FEED_ABCKLOG = 6;
	/**
	 * 0x4201 is 16897. RESULT_BADGE is 16898, or 0x4202, which is one higher and written in
	 * decimal.
	 */
	public static final int REQUEST_BADGE = 0x4201;

	/**
	 * 0x3301 is 13057. RESULT_LOGIN uses exactly the same value, so the request and the result for
	 * login cannot be told apart by number.
	 */
	public static final int REQUEST_LOGIN = 0x3301;
	/**
	 * 0x4101 is 16641. Its result counterpart RESULT_JS_LOGIN is 0x4102, or 16642, following the
	 * request-plus-one pattern that several pairs here share.
	 */
	public static final int REQUEST_JS_LOGIN = 0x4101;
	/**
	 * 0x20220 is 131616. RESULT_SHOW_MEMBER_FULL and RESULT_SHOW_COMMUNITY_CHECK follow it as
	 * 131617 and 131618.
	 */
	public static final int REQUEST_IF_SHOW_DAILOG = 0x20220;
	/**
	 * REQUEST_SCAN_LOGIN (2001) pairs with RESULT_SCAN_LOGIN (2002). REQUEST_JOIN_COMMUNITY
	 * (1001), on the next line, is numerically equal to RESULT_JOIN_COMMUNITY.
	 */
	public static final int REQUEST_SCAN_LOGIN = 2001;
	public static final int REQUEST_JOIN_COMMUNITY = 1001;
	/**
	 * 0x4118 is 16664, and RESULT_JS_REFRESH_GROUPLIST is 0x4119, or 16665.
	 */
	public static final int REQUEST_JS_REFRESH_GROUPLIST = 0x4118;
	/**
	 * 8193 through 8197 are 0x2001 through 0x2005. They form one run of five consecutive codes for
	 * capture, gallery, multiple selection, video capture and REQUEST_MULT_MATISSE.
	 */
	public static final int REQUEST_CAPTURE = 8193;
	public static final int REQUEST_GALLERY = 8194;
	public static final int REQUEST_MULT = 8195;
	public static final int REQUEST_VIDEO_CAPTURE = 8196;
	public static final int REQUEST_MULT_MATISSE = 8197;
	public static final int REQUEST_CHOOSE_PICS = 3001;
	/**
	 * 513 is 0x201, and RESULT_RECORD_BGM is 514, or 0x202.
	 */
	public static final int REQUEST_RECORD_BGM = 513;
	public static final int REQUEST_SELECT_FILE = 100;
	public static final int REQUEST_SMS_TEMPLATE = 1111;
	public static final String PERSON_HAS_COMMUNITY = "hasCommunity";
	// result
	public static final int RESULT_CANCEL = 0;
	/**
	 * RESULT_CANCEL is 0, which equals the platform's Activity.RESULT_CANCELED. 1 is
	 * Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1. RESULT_CREATE_COMMUNITY and
	 * RESULT_FEED_DELETE hold the same 1.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_CREATE_COMMUNITY = 1;
	public static final int RESULT_SEARCH = 4098;
	/**
	 * 0x210 is 528.
	 */
	public static final int RESULT_ADD_COMMUNITY = 0x210;
	public static final int RESULT_JS_LOGIN = 0x4102;
	public static final int RESULT_SHOW_MEMBER_FULL = 0x20221;
	public static final int RESULT_SHOW_COMMUNITY_CHECK = 0x20222;
	public static final int RESULT_SCAN_LOGIN = 2002;
	public static final int RESULT_JOIN_COMMUNITY = 1001;
	/**
	 * 1002 is one above RESULT_JOIN_COMMUNITY, which is 1001.
	 */
	public static final int RESULT_CHOOSE_OTHER_COMMUNTITY = 1002;
	public static final int RESULT_JS_REFRESH_GROUPLIST = 0x4119;
	public static final int RESULT_BADGE = 16898;
	public static final int RESULT_RECORD_BGM = 514;
	/**
	 * RESULT_FEED_DELETE, RESULT_FEED_FAV, RESULT_FEED_NO_FAV and RESULT_REFRESH_FEED run 1 to 4.
	 * The first one overlaps RESULT_SUCCESS, so feed deletion and success cannot be told apart by
	 * value.
	 */
	public static final int RESULT_FEED_DELETE = 1;
	public static final int RESULT_FEED_FAV = 2;
	public static final int RESULT_FEED_NO_FAV = 3;
	public static final int RESULT_REFRESH_FEED = 4;

	public static final int RESULT_LOGIN = 0x3301;
	// menu
	public static final int MENU_STATE_CLOSE = 0;
	public static final int MENU_STATE_OPEN = 1;
	/**
	 * The MENU_CATEGORY_ values run 0 through 8 with no gaps, nine values in all. MENU_STATE_ uses
	 * only 0 and 1.
	 */
	public static final int MENU_CATEGORY_HOME = 0;
	public static final int MENU_CATEGORY_PERSON = 1;
	public static final int MENU_CATEGORY_GROUP = 2;
	public static final int MENU_CATEGORY_CONTACT = 3;
	public static final int MENU_CATEGORY_SETTING = 4;
	public static final int MENU_CATEGORY_INVITE = 5;
	public static final int MENU_CATEGORY_TOPIC = 6;
	public static final int MENU_CATEGORY_PORTAL = 7;
	public static final int MENU_CATEGORY_QRCODE = 8;
	/**
	 * Both keys use the "sm.menu." prefix that many topic codes further down also use, so a prefix
	 * test alone matches entries from both groups.
	 */
	public static final String MENU_UNIQUE_ALLGROUP = "sm.menu.allGroup";
	public static final String MENU_UNIQUE_CONTACTS = "sm.menu.contacts";
	
	/**
	 * LISTVIEW_ACTION_ runs 1 to 4 and CHOOSER_ runs 10 to 14, so the two groups never share a
	 * number.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_MORE = 3;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 4;
	public static final int CHOOSER_CAMERA = 10;
	public static final int CHOOSER_PICTURE = 11;
	public static final int CHOOSER_FILE = 12;
	public static final int CHOOSER_RECORD = 13;
	public static final int CHOOSER_PREVIEW = 14;
	/**
	 * The numbers do not follow declaration order. MORE is 1, LOADING 2, FULL 3 and EMPTY 4, so
	 * any comparison with < or > follows these numbers, not the order in which the fields are
	 * written.
	 */
	public static final int LISTVIEW_DATA_LOADING = 2;
	public static final int LISTVIEW_DATA_MORE = 1;
	public static final int LISTVIEW_DATA_EMPTY = 4;
	public static final int LISTVIEW_DATA_FULL = 3;

	// pager
	public static final int PAGE_SIZE = 20;
	/**
	 * PAGE_SIZE and PAGE_SIZE_20 are both 20. LARGE_PAGE_SIZE, at 1000, equals 50 pages of 20.
	 */
	public static final int LARGE_PAGE_SIZE = 1000;
	public static final int PAGE_SIZE_10 = 10;
	public static final int PAGE_SIZE_20 = 20;

	// web
	public static final int WEB_NORMAL = -1;
	/**
	 * WEB_NORMAL (-1) is the only negative mode. The rest cover 1 to 4, 6 to 18 and 21 to 26, and
	 * no WEB_ field takes 5, 19 or 20.
	 */
	public static final int WEB_REGISTER = 1;
	public static final int WEB_PROTOCOL = 4;
	public static final int WEB_ALTER = 3;
	public static final int WEB_FORGET = 2;
	public static final int WEB_FEEDBACK = 6;
	public static final int WEB_REGISTER_FROM_EXP = 7;
	public static final int WEB_BLOG = 8;
	public static final int WEB_PERSON = 9;
	public static final int WEB_PORTAL = 10;
	public static final int WEB_FORM = 11;
	public static final int WEB_THEME_FORM = 12;
	public static final int WEB_APPLY = 13;
	public static final int WEB_TIPOFF = 14;
	public static final int WEB_SERVICEFORM = 15;
	public static final int WEB_COMMUNITY_TEMPLATE = 16;
	public static final int WEB_COMMUNITY_TEMPLATE_NO_SUBMIT = 17;
	public static final int WEB_BIND_PHONE = 18;
	public static final int WEB_SHOP = 21;
	public static final int WEB_COLLECT = 22;
	public static final int WEB_INVITE = 23;
	public static final int WEB_BADGE = 24;
	public static final int WEB_NONE = 25;
	public static final int WEB_SERVER = 26;
	/**
	 * 0x9001 is 36865. It sits apart from the WEB_ mode numbers and from the other request codes
	 * in this class.
	 */
	public static final int REQUEST_WEBVIEW_INPUT = 0x9001;

	// app code
	public static final String APP_HOME_CODE = "sm.menu.zone";
	/**
	 * Holds the same literal as TOPIC_CODE_PHOTO. Java interns string literals, so the two fields
	 * refer to the same String object and == also holds between them.
	 */
	public static final String APP_CODE_PHOTOGRAPH = "sm.menu.mobile.photograph";

	// other
	public static final String LETTER_DIVIDOR = "_______";
	/**
	 * All three style values share the prefix "PERSONAL_SPACE_CARD_" and differ only in their
	 * suffix.
	 */
	public static final String CUSTOM_STYLE_STANDARD = "PERSONAL_SPACE_CARD_STANDARD";
	public static final String CUSTOM_STYLE_ALASHAN = "PERSONAL_SPACE_CARD_ALS";
	public static final String CUSTOM_STYLE_WANGZI = "PERSONAL_SPACE_CARD_WANGZ";

	/**
	 * Splitting CUR_APPROVE_FEED on this comma yields five strings: "1", "3", "5", "11" and "13".
	 */
	public static final String SPLIT = ",";
	public static final int DURATION_TIME = 1000;
	public static final int SHOW_TOP_NUM = 8;
	/**
	 * SUCCESS_TAG and FLAG_FILE_NAME hold the same text "success", so a string match cannot tell
	 * which one a value came from.
	 */
	public static final String SUCCESS_TAG = "success";
	public static final String FLAG_FILE_NAME = "success";
	
	// web
	public static final int CALLBACK_PROPMT_SERVICEFORM = 1;
	/**
	 * CALLBACK_PROPMT_SERVICEFORM and CALLBACK_PROPMT_STARTPAGE are 1 and 2. They are plain ints,
	 * separate from the WEB_ modes above, even though WEB_SERVICEFORM also exists.
	 */
	public static final int CALLBACK_PROPMT_STARTPAGE = 2;
	
	// comment 
	public static final Integer C_iCommentSourceType_Feed = 1;
	/**
	 * Holds the same text "feed" as BROADCAST_TYPE_FEED, and both are interned, so equals and ==
	 * both hold between them.
	 */
	public static final String COMMENT_TYPE_FEED = "feed";

	// info
	public static final String C_SubInfoType_Normal = "0";
	/**
	 * Sub-info types are strings, not ints, so they match by equals and not by numeric comparison.
	 */
	public static final String C_SubInfoType_Forward = "1";
	public static final String C_SubInfoType_Reply = "2";
	/**
	 * C_iFileFrom_Feed and C_iFileFrom_Other are plain ints, 0 and 1, unlike the string-typed C_s
	 * codes around them.
	 */
	public static final int C_iFileFrom_Feed = 0;
	public static final int C_iFileFrom_Other = 1;
	/**
	 * "1" is the same text as C_sInfoType_Feed and C_sGroupInOutType_Apply. Only the field used
	 * shows which meaning is intended.
	 */
	public static final String C_sFavoriteType_Feed = "1";
	public static final String C_sGroupInOutType_Apply = "1";
	public static final String C_sGroupInOutType_Open = "2";
	public static final String C_sInfoType_Feed = "1";
	public static final String C_sInfoType_Blog = "2";
	public static final String C_sInfoType_Document = "3";
	public static final String C_sInfoType_Other = "4";
	public static final String C_sInfoType_Blog_Feed = "5";
	public static final String C_sInfoType_Activity = "6";
	public static final String C_sInfoType_Image = "7";
	public static final String C_sInfoType_Sina = "8";
	public static final String C_sInfoType_Tencent = "9";
	/**
	 * Info types are numeric strings, so ordering them as text differs from ordering them as
	 * numbers. "10".compareTo("2") is negative, so Task sorts before Blog as text even though 10
	 * is greater than 2.
	 */
	public static final String C_sInfoType_Task = "10";
	public static final String C_sInfoType_FormFeed = "11";
	/**
	 * Info types cover "1" through "11", then "13", then "27". No C_sInfoType_ field holds "12".
	 */
	public static final String C_sInfoType_PushFeed = "13";
	public static final String C_sInfoType_ServiceReceipt = "27";
	/**
	 * "27_1" is ServiceReceipt's "27" with a "_1" suffix. It is not a number, so Integer.parseInt
	 * throws NumberFormatException on it, and startsWith("27") matches both ServiceReceipt values.
	 */
	public static final String C_sInfoType_ServiceReceipt_1 = "27_1";
	/**
	 * Invite types use "1", "3", "4" and "14". No C_sInviteType_ field holds "2".
	 */
	public static final String C_sInviteType_Group = "1";
	public static final String C_sInviteType_Join = "3";
	public static final String C_sInviteType_Out = "4";
	public static final String C_sInviteType_Community = "14";
	// *************************************public
	// end**************************************

	// *************************************cummunity
	// start************************************
	// text
	public static final String BACKGROUNDCOLOR = "backgroundColor";
	public static final String TITLECOLOR = "titleColor";
	/**
	 * Keys in this section mix lower camelCase ("backgroundColor") and upper case
	 * ("IMGBORDERCOLOR"). String.equals is case-sensitive, so "BACKGROUNDCOLOR" would not match
	 * BACKGROUNDCOLOR's value.
	 */
	public static final String IMGBORDERCOLOR = "IMGBORDERCOLOR";
	public static final String LINECOLOR = "LINECOLOR";
	public static final String PAGEBGCOLOR = "PAGEBGCOLOR";
	public static final String VIEWBGCOLOR = "VIEWBGCOLOR";
	

	/**
	 * The field name and its text are spelled the same way, and a key match depends on that exact
	 * text.
	 */
	public static final String BACKGROUDSTYLE = "backgroudStyle";
	public static final String BACKGROUNDIMAGE = "backgroundImage";

	/**
	 * These five keys are camelCase and describe title and bottom areas. The two ...OPACITY keys
	 * name opacities, not colors.
	 */
	public static final String  THEMETITLECOLOR= "themeTitleColor";
	public static final String  TITLEBACKGROUNDCOLOR= "titleBackGroundColor";
	public static final String  BOTTOMBACKGROUNDCOLOR= "bottomBackgroundColor";
	public static final String  TITLEBACKGROUNDOPACITY= "titleBackGroundOpacity";
	public static final String  BOTTOMTITLEBACKGROUNDOPACITY= "bottomTitleBackGroundOpacity";
	
	//font
	public static final String TEXTDARKCOLOR = "TEXTDARKCOLOR";
	/**
	 * The text-color keys each end in "COLOR" and match their field names exactly, so the name can
	 * be read straight off the value.
	 */
	public static final String TEXTMAINCOLOR = "TEXTMAINCOLOR";
	public static final String TEXTSECONDCOLOR = "TEXTSECONDCOLOR";
	public static final String TEXTGUIDECOLOR = "TEXTGUIDECOLOR";
	public static final String TEXTWARNINGCOLOR = "TEXTWARNINGCOLOR";
	public static final String TEXTLIGHTCOLOR = "TEXTLIGHTCOLOR";
	public static final String TEXTWHITECOLOR = "TEXTWHITECOLOR";
	public static final String TEXTLINKCOLOR = "TEXTLINKCOLOR";
	
	// btn
	public static final String BTNLIGHTCOLOR = "BTNLIGHTCOLOR";
	/**
	 * BTN keys mirror the TEXT key scheme, with DARK, MAIN, SECOND, GUIDE, WARNING and WHITE. They
	 * add LIGHT and have no LINK.
	 */
	public static final String BTNDARKCOLOR = "BTNDARKCOLOR";
	public static final String BTNMAINCOLOR = "BTNMAINCOLOR";
	public static final String BTNSECONDCOLOR = "BTNSECONDCOLOR";
	public static final String BTNGUIDECOLOR = "BTNGUIDECOLOR";
	public static final String BTNWARNINGCOLOR = "BTNWARNINGCOLOR";
	public static final String BTNWHITECOLOR = "BTNWHITECOLOR";
	// bg
	public static final String ICONBG0COLOR = "ICONBG0COLOR";
	/**
	 * The nine icon background keys differ only in one digit. "ICONBG" + i + "COLOR" for i = 3
	 * gives "ICONBG3COLOR", which equals ICONBG3COLOR, and i runs 0 to 8.
	 */
	public static final String ICONBG1COLOR = "ICONBG1COLOR";
	public static final String ICONBG2COLOR = "ICONBG2COLOR";
	public static final String ICONBG3COLOR = "ICONBG3COLOR";
	public static final String ICONBG4COLOR = "ICONBG4COLOR";
	public static final String ICONBG5COLOR = "ICONBG5COLOR";
	public static final String ICONBG6COLOR = "ICONBG6COLOR";
	public static final String ICONBG7COLOR = "ICONBG7COLOR";
	public static final String ICONBG8COLOR = "ICONBG8COLOR";
	// custom view
	public static final int CUSTOMVIEW_TYPE_BACKGROUNDCOLOR = 0;
	/**
	 * CUSTOMVIEW_TYPE_ uses 0, 1 and 99. The gap leaves 2 through 98 unused by this group.
	 */
	public static final int CUSTOMVIEW_TYPE_TEXTVIEWCOLOR = 1;
	public static final int CUSTOMVIEW_TYPE_LISTVIEW = 99;

	public static final String AUTHORIZED_INVALID = "authorized_invalid";
	public static final int MAX_LINES = 7;
	/**
	 * Has four entries. Index 0 holds Integer.MAX_VALUE, which no int can exceed. Indexes 1 to 3
	 * hold 2, 4 and 3. Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] LINENUM= {Integer.MAX_VALUE, 2,4, 3};

	/**
	 * BEFOREDRAG_NET_PRESETMENU_ORDER is 3.
	 */
	public static final int BEFOREDRAG_NET_PRESETMENU_ORDER = 3;

	/**
	 * The FROM_ values here run 0 to 2. FROM_ACTIVITY_NO (0) shares its number with NEW_FROM_NO
	 * and APPFROM_DESKTOP further down.
	 */
	public static final int FROM_EXP_REGISTER = 2;
	public static final int FROM_ACTIVITY_BACKLOG = 1;
	public static final int FROM_ACTIVITY_NO = 0;
	
	// *************************************cummunity
	// end**************************************

	// *************************************message
	// start************************************
	public static final String TABLE_NOTIFICATION = "cydetia_notification";
	/**
	 * Every table name here and under TABLE_ADDRESS starts with "cydetia_". Changing one value
	 * changes the table name used by whatever reads it.
	 */
	public static final String TABLE_TOPIC_PRESET = "cydetia_topic_preset";
	public static final String TABLE_PRESET_MENU = "cydetia_preset_menu";
	public static final String TABLE_BACKLOG = "cydetia_backlog";
	public static final String TABLE_UPLOAD = "cydetia_upload";
	public static final String TABLE_COMMUNITY = "cydetia_community";
	public static final String TABLE_STRANGE_CONTACT = "cydetia_strange_contact";
	/**
	 * Row-style values share the prefix "PORTALROWTYPE_". Only LIST and TOOLBAR also contain
	 * "APPLAY_".
	 */
	public static final String ME_PAGE_ROW_STYLE_LIST = "PORTALROWTYPE_APPLAY_LIST";
	public static final String ME_PAGE_ROW_STYLE_SPACE = "PORTALROWTYPE_SPACE";
	public static final String ME_PAGE_ROW_STYLE_TOOLBAR = "PORTALROWTYPE_APPLAY_TOOLBAR";

	// category
	public static final int NOTIFICATION_NORMAL = 0;
	/**
	 * NOTIFICATION_NORMAL and NOTIFICATION_RECENT both hold 0, and ATME and INVITE both hold 1.
	 * Java rejects both names of a pair as case labels in one switch.
	 */
	public static final int NOTIFICATION_RECENT = 0;
	public static final int NOTIFICATION_ATME = 1;
	public static final int NOTIFICATION_COMMENT = 2;
	public static final int NOTIFICATION_INVITE = 1;
	public static final int NOTIFICATION_REQUEST = 3;
	public static final int NOTIFICATION_SYSTEM = 4;
	/**
	 * NOTIFICATION_TYPE_ values run 0 to 4 and pair by number with RECENT, ATME, COMMENT, REQUEST
	 * and SYSTEM above.
	 */
	public static final int NOTIFICATION_TYPE_RECENT = 0;
	public static final int NOTIFICATION_TYPE_AT = 1;
	public static final int NOTIFICATION_TYPE_COMMENT = 2;
	public static final int NOTIFICATION_TYPE_REQUEST = 3;
	public static final int NOTIFICATION_TYPE_SYSTEM = 4;
	/**
	 * Message kinds are strings "0" through "6" plus "201", compared with equals. "201" also
	 * equals PAYMENTTYPE_WX's text.
	 */
	public static final String NOTIFICATION_MESSAGE_FEED = "0";
	public static final String NOTIFICATION_MESSAGE_COMMENT = "1";
	public static final String NOTIFICATION_MESSAGE_REQ = "2";
	public static final String NOTIFICATION_MESSAGE_SYSTEM = "3";
	public static final String NOTIFICATION_MESSAGE_PUSH ="4";
	public static final String NOTIFICATION_MESSAGE_PUSH_COMMENT ="5";
	public static final String NOTIFICATION_MESSAGE_SERVICE_RECEIPTS = "6";// 处理通知
	public static final String NOTIFICATION_MESSAGE_THIRD_PARTY = "201";// 第三方消息
	/**
	 * The deal results are strings "3001" and "3002", not ints, so they never equal the int
	 * REQUEST_CHOOSE_PICS (3001) under equals.
	 */
	public static final String MESSAGE_DEAL_RESULT_AGREE = "3001";
	public static final String MESSAGE_DEAL_RESULT_REJECT = "3002";
	/**
	 * MESSAGE_TYPE_ values are ints 0 to 2. They are separate from the string
	 * NOTIFICATION_MESSAGE_ codes, which use the same digits.
	 */
	public static final int MESSAGE_TYPE_FEED = 0;
	public static final int MESSAGE_TYPE_COMMENT = 1;
	public static final int MESSAGE_TYPE_WEB_SHARE = 2;
	// refresh
	public static final long MESSAGE_REFRESH_TIME = 600000L;// 10分钟
	/**
	 * 28800000 is 48 times MESSAGE_REFRESH_TIME (48 × 600000), in the same unit. All three refresh
	 * values fit in int range, but the L suffix makes them long.
	 */
	public static final long CONTACT_REFRESH_TIME = 28800000L;// 8小时
	/**
	 * 480000 is 8 × 60000, or four fifths of MESSAGE_REFRESH_TIME.
	 */
	public static final long PORTAL_REFRESH_TIME = 480000L;// 8分钟

	// broadcast
	public static final String BROADCAST_TYPE_REFRESHDATA = "refreshData";
	/**
	 * Broadcast types are plain lowercase words. BROADCAST_TYPE_FEED's "feed" is the same interned
	 * text as COMMENT_TYPE_FEED.
	 */
	public static final String BROADCAST_TYPE_NOTIFICATION = "notification";
	public static final String BROADCAST_TYPE_NOTIFICATIONPOINT = "notificationPoint";
	public static final String BROADCAST_TYPE_COMMENT = "comment";
	public static final String BROADCAST_TYPE_PRESET = "preset";
	public static final String BROADCAST_TYPE_FEED = "feed";
	public static final String BROADCAST_TYPE_FEEDRANGE = "feedrange";
	public static final String BROADCAST_TYPE_AUTHORIZED = "authorized";
	public static final String BROADCAST_TYPE_BAIDUPUSH = "baidupush";
	public static final String BROADCAST_TYPE_CONTACT = "contact";
	public static final String BROADCAST_TYPE_MESSAGE = "message";
	public static final String BROADCAST_TYPE_GROUP = "group";
	public static final String BROADCAST_TYPE_SIGNGROUP = "signgroup";
	public static final String BROADCAST_TYPE_PERSON = "person";
	public static final String BROADCAST_TYPE_TOPIC = "topic";
	public static final String BROADCAST_TYPE_SERVICEFORM = "serviceform";
	/**
	 * These two values use "web_" and snake case, unlike the single-word BROADCAST_TYPE_ values
	 * above.
	 */
	public static final String BROADCAST_WEB_ALLOW_SHARE = "web_allow_share";
	public static final String BROADCAST_WEB_CUSTOM_BUTTON = "web_custom_topRightButton";
	/**
	 * "kicked_offline" matches its field name in lower case.
	 */
	public static final String KICKED_OFFLINE = "kicked_offline"; // 被踢下线

	// broadcast action
	public static final String FEED_INSERT = "feed_insert";
	public static final String FEED_DELETE = "feed_delete";
	public static final String FEED_READ = "feed_read";
	public static final String FEED_PRAISE = "feed_praise";
	public static final String FEED_FAVORITE = "feed_favorite";
	public static final String FEED_FAVORITE_CANCEL = "feed_favorite_cancel";
	public static final String FEED_BACKLOG = "feed_backlog";
	public static final String FEED_BACKLOG_CANCEL = "feed_backlog_cancel";
	public static final String FEED_RESEND = "feed_resend";
	/**
	 * The text ends with "message_send_success", so an endsWith(MESSAGE_SEND_SUCCESS) test matches
	 * both this value and MESSAGE_SEND_SUCCESS.
	 */
	public static final String FEED_MESSAGE_SEND_SUCCESS = "feed_message_send_success";
	public static final String COMMENT_INSERT = "comment_insert";
	public static final String COMMENT_DELETE = "comment_delete";
	public static final String MESSAGE_NEW = "message_new";
	public static final String MESSAGE_READ = "message_read";
	public static final String MESSAGE_DELETE = "message_delete";
	public static final String MESSAGE_IN_SENDING = "message_in_sending";
	public static final String MESSAGE_IN_RESENDING = "message_in_resending";
	public static final String MESSAGE_SEND_SUCCESS = "message_send_success";
	public static final String MESSAGE_SEND_FAIL = "message_send_fail";
	public static final String GROUP_JOIN = "group_join";
	public static final String GROUP_QUIT = "group_quit";
	public static final String GROUP_UPDATE = "group_update";
	/**
	 * The SIGNGROUP_ values use the "group_" prefix, so startsWith("group_") matches these two as
	 * well as GROUP_JOIN, GROUP_QUIT and GROUP_UPDATE.
	 */
	public static final String SIGNGROUP_CLOSE = "group_close";
	public static final String SIGNGROUP_REFRESH = "group_refresh";

	// intent
	public static final String TOPIC_UNREAD = "topic_unread";

	// group
	public static final int GROUP_SEARCH_ALL = 0;
	/**
	 * GROUP_SEARCH_, GROUP_CATEGORY_ and GROUP_FROM_ each start again at 0, so their numbers
	 * overlap across the three groups.
	 */
	public static final int GROUP_SEARCH_TERM = 1;
	public static final int GROUP_CATEGORY_MEMBERS = 0;
	public static final int GROUP_CATEGORY_SHARES = 1;
	public static final int GROUP_CATEGORY_PUBLISH = 2;
	public static final int GROUP_CATEGORY_INFO = 3;
	public static final int GROUP_FROM_GROUP = 0;
	public static final int GROUP_FROM_FEED = 1;
	public static final int GROUP_FROM_PLAZA = 2;
	/**
	 * APPLY_JOIN_GROUP through REJECT_JOIN_GROUP form the consecutive run 1008 to 1012.
	 */
	public static final int APPLY_JOIN_GROUP = 1008;
	public static final int HAVEN_JOIN_GROUP = 1009;
	public static final int APPLY_QUIT_GROUP = 1010;
	public static final int INVITE_JOIN_GROUP = 1011;
	public static final int REJECT_JOIN_GROUP = 1012;
	/**
	 * The invite answers are strings: "1" means agree and "0" refuse. They compare by equals.
	 */
	public static final String INVITE_AGREE = "1";
	public static final String INVITE_REFUSE = "0";

	// other
	public static final String SWITCH_FLOW = "SaveTrafficMode";
	/**
	 * Each switch key's text differs from its field name, for example SWITCH_FLOW holds
	 * "SaveTrafficMode". Renaming a field leaves matches intact, but changing the text breaks
	 * every match on the old text.
	 */
	public static final String SWITCH_VIBRATE = "VibrateMode";
	public static final String SWITCH_SOUND = "SoundMode";
	public static final String SWITCH_INPUT = "securityInputMode";
	public static final String SWITCH_SPEED_INPUT = "checkSpeedMode";
	/**
	 * PERSON_ values overlap. FROM_NOTIFICATION through INFO use 1 to 5, EDIT_FAIL and
	 * EDIT_SUCCESS use 0 and 1, and SELECT_ uses 2 to 6. PERSON_EDIT is 4097, the same as
	 * REQUEST_SEARCH.
	 */
	public static final int PERSON_FROM_NOTIFICATION = 1;
	public static final int PERSON_USER_SHARE = 2;
	public static final int PERSON_FAV_FEED = 3;
	public static final int PERSON_GROUP = 4;
	public static final int PERSON_INFO = 5;
	public static final int PERSON_EDIT = 4097;
	public static final int PERSON_EDIT_FAIL = 0;
	public static final int PERSON_EDIT_SUCCESS = 1;
	public static final int PERSON_SELECT_ALL = 2;
	public static final int PERSON_SELECT_GROUP = 3;
	public static final int PERSON_SELECT_SEARCH = 4;
	public static final int PERSON_SELECT_PUBLIC = 5;
	public static final int PERSON_SELECT_ORGANIZATION = 6;

	/**
	 * SCOPE_ITEM_TYPE_ uses 1 to 3 for person, group and organization.
	 */
	public static final int SCOPE_ITEM_TYPE_PERSON = 1;
	public static final int SCOPE_ITEM_TYPE_GROUP = 2;
	public static final int SCOPE_ITEM_TYPE_ORGANIZATION = 3;

	// *************************************message
	// end**************************************

	// *************************************glue
	// start************************************
	// table
	public static final String TABLE_ADDRESS = "cydetia_address";
	/**
	 * Both table names follow the "cydetia_" prefix used by the tables in the message section.
	 */
	public static final String TABLE_TIMELINE = "cydetia_timeline";
	public static final String TABLE_MEMBER_INTEGRAL = "cydetia_member_integral";
	// category
	public static final String TOPIC_CODE_HOTFEED = "header.bottomMenu.hotFeed";
	/**
	 * These codes share the "header.bottomMenu." prefix. TOPIC_CODE_FEED and TOPIC_CODE_APP
	 * further down use it too.
	 */
	public static final String TOPIC_CODE_ALLFEED = "header.bottomMenu.allFeed";
	public static final String TOPIC_CODE_ME = "header.bottomMenu.atMe";
	public static final String TOPIC_CODE_MESSAGE = "header.bottomMenu.workQ";
	public static final String TOPIC_CODE_LOADING = "header.bottomMenu.loading";
	public static final String TOPIC_CODE_MYRICHTEXT = "header.bottomMenu.myrichtext";

	
	/**
	 * Codes here fall under three prefixes: "sm.menu.", "worksshow.menu." and "store.menu.". The
	 * spelling "cource" in values is part of the text that must match.
	 */
	public static final String TOPIC_CODE_PERSONAL_INFO = "sm.menu.personal.info";
	public static final String TOPIC_CODE_SIGN = "sm.menu.signon";
	public static final String TOPIC_CODE_SIGNOUT = "sm.menu.signon.checkout";
	public static final String TOPIC_CODE_MYWORKS = "worksshow.menu.myWorks";
	public static final String TOPIC_CODE_WORKSSHOW = "worksshow.menu.worksShow";
	public static final String TOPIC_CODE_BECOMEMEMBER = "store.menu.becomeMember";
	public static final String TOPIC_CODE_SHOPLIST = "store.menu.shoplist";
	public static final String TOPIC_CODE_COURCE = "store.menu.cource";
	public static final String TOPIC_CODE_MYCOURCE = "store.menu.myCource";
	public static final String TOPIC_CODE_MYSCORE = "store.menu.myScore";
	public static final String TOPIC_CODE_CROSSSHOPCOURCELIST = "store.menu.crossshopcourcelist";
	public static final String TOPIC_CODE_COURCELIS = "store.menu.courcelist";

	// store
	public static final String TOPICPRESET_STORE_COLLECTION = "store.menu.collection";
	/**
	 * The TOPICPRESET_STORE_ values also use "store.menu.", so a "store.menu." prefix test matches
	 * them together with the store TOPIC_CODE_ values above.
	 */
	public static final String TOPICPRESET_STORE_JISHISPACEEDIT = "store.menu.jishispaceedit";
	public static final String TOPICPRESET_STORE_ORDERDEAL = "store.menu.orderdeal";
	public static final String TOPICPRESET_STORE_SCORE = "store.menu.score";
	public static final String TOPICPRESET_STORE_SCOREORDERDEAL = "store.menu.scoreOrderdeal";
	public static final String TOPICPRESET_STORE_SHOPPING = "store.menu.shopping";
	public static final String TOPICPRESET_STORE_SHOPPINGCART = "store.menu.shoppingcart";
	public static final String TOPICPRESET_STORE_SHOPPING_COMMODITYLIST = "store.menu.crossshopcommoditylist";

	/**
	 * Unlike its neighbors, this code has no dotted prefix.
	 */
	public static final String TOPIC_CODE_STATISTICAL_ANALYSIS = "statistical_analysis";
	// normal
	public static final int USERGROUP_JOINTYPE_FREEDOM = 25;
	/**
	 * USERGROUP_JOINTYPE_ values are plain ints, 25 and 26, and are compile-time constants usable
	 * as case labels.
	 */
	public static final int USERGROUP_JOINTYPE_APPLY = 26;
	/**
	 * The Integer fields from here to USERGROUP_ISFORWARD_NOT are not compile-time constants, so
	 * they cannot be case labels and are read at class initialization. Their values, 27 to 30, lie
	 * in the range Java caches when boxing, so Integer.valueOf(27) == USERGROUP_QUITTYPE_FREEDOM
	 * is true.
	 */
	public static final Integer USERGROUP_QUITTYPE_FREEDOM = 27;
	public static final Integer USERGROUP_QUITTYPE_APPLY = 28;
	public static final Integer USERGROUP_ISFORWARD_YES = 29;
	public static final Integer USERGROUP_ISFORWARD_NOT = 30;
	/**
	 * Each comma-separated entry equals one C_sInfoType_ value: 1 Feed, 3 Document, 5 Blog_Feed,
	 * 11 FormFeed and 13 PushFeed.
	 */
	public static final String CUR_APPROVE_FEED = "1,3,5,11,13";
	/**
	 * Every value starts with "menuItem:". The share entries continue with "share:", so
	 * startsWith("menuItem:share:") selects exactly the seven share items.
	 */
	public static final String FORWARD_SHOW = "menuItem:forward";
	public static final String EMAIL_SHOW = "menuItem:share:email";
	public static final String DUANXIN_SHOW = "menuItem:share:message";
	public static final String QQ_SHOW = "menuItem:share:qq";
	public static final String QZONE_SHOW = "menuItem:share:QZone";
	public static final String WEIBO_SHOW = "menuItem:share:weiboApp";
	public static final String WEIXIN_SHOW = "menuItem:share:appMessage";
	public static final String WEIXIN_CIRCLE_SHOW = "menuItem:share:timeline";
	public static final String REFRESH_SHOW = "menuItem:refresh";
	public static final String BROWSER_SHOW = "menuItem:openWithBrowser";
	public static final String TIPOFF_SHOW = "menuItem:tipoff";

	public static final String COMMONACTIVITY_CODE = "commonactivity";
	public static final String TOPIC_CODE_CONTACT = "contact";
	public static final String TOPIC_CODE_NORMAL = "shareInfo";
	public static final String TOPIC_CODE_WEB = "web";
	public static final String TOPIC_CODE_PHONE = "phone";
	public static final String TOPIC_CODE_FEED = "header.bottomMenu.presonCenter";
	public static final String TOPIC_CODE_FEEDDETAIL = "feedDetail";
	public static final String TOPIC_CODE_SERVICEFORM = "serviceForm";
	public static final String TOPIC_CODE_SCHEDULE = "sm.menu.schedule";
	public static final String TOPIC_CODE_ADDRESSBOOK = "sm.menu.addressbook";
	public static final String TOPIC_CODE_BLOG = "sm.menu.blog";
	public static final String TOPIC_CODE_GROUP = "sm.menu.group";
	public static final String TOPIC_CODE_INQUIRYAPP = "sm.menu.inquiryApp";
	public static final String TOPIC_CODE_CUSTOMER_SERVICE = "customer.menu.service";
	public static final String TOPIC_CODE_BALANCE = "sm.menu.charge";
	/**
	 * Holds null, so calling TOPIC_CODE_NULL.equals(x) throws NullPointerException, and a switch
	 * on a null String throws as well. A null field is not a compile-time constant.
	 */
	public static final String TOPIC_CODE_NULL = null;

	public static final String TOPIC_CODE_FORM = "common_iconLeft26_form";
	/**
	 * Its text uses "iconleft26" in lower case, while TOPIC_CODE_FORM uses "iconLeft26".
	 * startsWith(TOPIC_CODE_FORM) is therefore false for this value because of the case difference
	 * at that letter.
	 */
	public static final String TOPIC_CODE_FORM_FORM_APP = "common_iconleft26_form.formApp";
	public static final String TOPIC_CODE_MY_SERVICEFORM = "common_iconLeft26_serviceForm";
	public static final String TOPIC_CODE_SEND_QUEUE = "sm.menu.my.feed.send.queue";
	public static final String TOPIC_CODE_MY_ORDERDEAL = "sm.menu.my.orderdeal";
	public static final String TOPIC_CODE_MY_FEEDS = "sm.menu.my.feeds";
	public static final String TOPIC_CODE_MY_INQUIRY = "sm.menu.my.inquiry";
	public static final String TOPIC_CODE_CUSTOMMAINPAGE = "sm.menu.customMainPage";
	public static final String TOPIC_CODE_APP = "header.bottomMenu.topicPreset";
	/**
	 * Replacing each '.' in TOPIC_CODE_APP with '_' gives exactly this value,
	 * "header_bottomMenu_topicPreset".
	 */
	public static final String TOPIC_CODE_APP_MID = "header_bottomMenu_topicPreset";
	public static final String TOPIC_CODE_PUSHDETAIL = "pushDetail";

	/**
	 * The favorites code extends the "sm.menu.my." prefix shared with SEND_QUEUE, ORDERDEAL, FEEDS
	 * and INQUIRY above.
	 */
	public static final String TOPIC_CODE_FEED_FAVORITES = "sm.menu.my.feed.favorites";
	public static final String TOPIC_CODE_INVITATION = "sm.menu.invitation";
	public static final String TOPIC_CODE_PHONE_BOOK = "sm.menu.phonebook";

	// 外出签到
	public static final String TOPIC_CODE_OUTSIDE_ATTENDANCE = "sm.menu.mobile.outside.attendance";
	public static final String TOPIC_CODE_LOCATION = "sm.menu.mobile.location";
	/**
	 * Holds the same literal as APP_CODE_PHOTOGRAPH, so the two fields are interchangeable under
	 * both equals and ==.
	 */
	public static final String TOPIC_CODE_PHOTO = "sm.menu.mobile.photograph";
	public static final String TOPIC_CODE_RECORD = "sm.menu.mobile.record";

	public static final String TOPIC_CODE_RICHTEXT = "sm.menu.richtext";

	// pt
	public static final String TIPOFF_TYPE_FEED = "1";
	/**
	 * Tip-off types are strings "1" to "12". As text, "10" sorts before "2".
	 */
	public static final String TIPOFF_TYPE_FORM = "2";
	public static final String TIPOFF_TYPE_BLOG = "3";
	public static final String TIPOFF_TYPE_WEB = "4";
	public static final String TIPOFF_TYPE_ACTIVITY = "5";
	public static final String TIPOFF_TYPE_FILE = "6";
	public static final String TIPOFF_TYPE_PICTURE = "7";
	public static final String TIPOFF_TYPE_OTHER = "8";
	public static final String TIPOFF_TYPE_COMMENTS = "9";
	public static final String TIPOFF_TYPE_PRESET = "10";
	public static final String TIPOFF_TYPE_MYFEEDSHAREWEIBOLOG = "11";
	public static final String TIPOFF_TYPE_MOBILEPORTAL = "12";

	// cs
	public static final int NEW_PUBLIC = 0;
	/**
	 * NEW_PUBLIC through NEW_ORGANIZATION run 0 to 3. NEW_OPEN_ reuses 0 to 3 as well.
	 */
	public static final int NEW_PERSON = 1;
	public static final int NEW_GROUP = 2;
	public static final int NEW_ORGANIZATION = 3;
	public static final int NEW_OPEN_NO = 0;
	public static final int NEW_OPEN_GALLERY = 1;
	public static final int NEW_OPEN_VOICE = 2;
	public static final int NEW_OPEN_CAPTURE = 3;
	/**
	 * NEW_ADD_ values run 20 to 30 without gaps, eleven codes in all.
	 */
	public static final int NEW_ADD_CAPTURE = 20;
	public static final int NEW_ADD_PICTURE = 21;
	public static final int NEW_ADD_VOICE = 22;
	public static final int NEW_ADD_SCOPE = 23;
	public static final int NEW_ADD_TOPIC = 24;
	public static final int NEW_ADD_AT = 25;
	public static final int NEW_ADD_CORE = 26;
	public static final int NEW_ADD_RECORD = 27;
	public static final int NEW_ADD_LBS = 28;
	public static final int NEW_ADD_SCOPE_WEB = 29;
	public static final int NEW_ADD_CAMERA_VIDEO = 30;
	/**
	 * For the four shared names, each NEW_RESULT_ value is the matching NEW_ value plus one.
	 * NEW_GROUP is 2 and NEW_RESULT_GROUP is 3. NEW_RESULT_ROLE (5) has no NEW_ counterpart.
	 */
	public static final int NEW_RESULT_PERSON = 2;
	public static final int NEW_RESULT_PUBLIC = 1;
	public static final int NEW_RESULT_GROUP = 3;
	public static final int NEW_RESULT_ORGANIZATION = 4;
	public static final int NEW_RESULT_ROLE = 5;
	/**
	 * NEW_FROM_ values run 0 to 9 without gaps.
	 */
	public static final int NEW_FROM_NO = 0;
	public static final int NEW_FROM_TRANSMIT = 1;
	public static final int NEW_FROM_PERSON = 2;
	public static final int NEW_FROM_GROUP = 3;
	public static final int NEW_FROM_TOPIC = 4;
	public static final int NEW_FROM_PRESET = 5;
	public static final int NEW_FROM_QUEUE = 6;
	public static final int NEW_FROM_SHARE = 7;
	public static final int NEW_FROM_SYSTEMSHARE = 8;
	public static final int NEW_FROM_FILE = 9;
	/**
	 * CAMERA_VIDEO_CANCEL is 0 and CAMERA_VIDEO_CONFIRM is 1, the same numbers as MENU_STATE_CLOSE
	 * and MENU_STATE_OPEN.
	 */
	public static final int CAMERA_VIDEO_CANCEL = 0;
	public static final int CAMERA_VIDEO_CONFIRM = 1;
	/**
	 * The trailing slash makes this a MIME type prefix.
	 * "image/png".startsWith(SYSTEM_MIMETYPE_IMAGE) is true, while SYSTEM_MIMETYPE_TEXT below is a
	 * full type matched whole.
	 */
	public static final String SYSTEM_MIMETYPE_IMAGE = "image/";
	public static final String SYSTEM_MIMETYPE_TEXT = "text/plain";
	/**
	 * App codes are three-digit strings, and some start with a zero. Integer.parseInt("024") gives
	 * 24, and turning that back into a string gives "24", which no longer equals the code, so
	 * these must be compared as strings.
	 */
	public static final String ALASHAN_APP_CODE = "024";
	public static final String FANCHUANG_APP_CODE = "045";
	public static final String XLT_APP_CODE = "026";
	/**
	 * This identifier has 23 digits, more than the 19 digits of Long.MAX_VALUE. It cannot be held
	 * as a long and stays a string.
	 */
	public static final String LINQUDANGJIAN_COMMUNITY_ID = "72307681599581792244252";
	public static final String HAISHIJIA_APP_CODE = "036";
	public static final String BBHEZI_APP_CODE = "020";
	public static final String EQIBANG_APP_CODE = "037";
	public static final String EXP_USER_ROLE = "总负责人";
	public static final String EDANGJIAN_APP_CODE = "027";
	public static final String WANGZI_APP_CODE = "049";
	public static final String WUTONGDANGJIAN_APP_CODE = "047";
	/**
	 * The stored key text, "FeedGuideOpened", differs from the field name.
	 */
	public static final String KEY_SHOW_PLAZA_WELCOME = "FeedGuideOpened";
	/** 服务申请 显示引导红点 */
	public static final String SERVICEFORM_GUIDE_OPENED = "ServiceFormGuideOpened";

	// SERVICE FORM
	public static final String  MYSERVICEFORM= "myserviceform";

	// upload
	public static final int UPLOAD_FAIL_NO = 0;
	/**
	 * UPLOAD_FAIL_NO is 0 and UPLOAD_FAIL_NET_ERROR is 9. UPLOAD_FILE_TYPE_ uses 1 to 3, so
	 * failure and file-type values overlap only outside that range.
	 */
	public static final int UPLOAD_FAIL_NET_ERROR = 9;
	public static final int UPLOAD_FILE_TYPE_IMAGE = 1;
	public static final int UPLOAD_FILE_TYPE_VOICE = 2;
	public static final int UPLOAD_FILE_TYPE_RECORD = 3;

	// app from
	public static final int APPFROM_DESKTOP = 0;
	/**
	 * APPFROM_ values run 0 to 5 without gaps.
	 */
	public static final int APPFROM_NOTIFICTION = 1;
	public static final int APPFROM_SYSTEMSHARE = 2;
	public static final int APPFROM_REGIST = 3;
	public static final int APPFROM_URL = 4;
	public static final int APPFROM_EXP = 5;

	// guest
	public static final int GUEST_NOLOGIN_DEFAUT = -1;
	/**
	 * GUEST_NOLOGIN_DEFAUT is -1, and the other states run 1 to 5. No field in this group holds 0.
	 */
	public static final int GUEST_NOLOGIN_IN = 1;
	public static final int GUEST_NOLOGIN_BACK_IN = 2;
	public static final int GUEST_NOLOGIN_BACK_OUT = 3;
	public static final int GUEST_NOLOGIN_OUT = 4;
	public static final int GUEST_NOLOGIN_BACK = 5;

	// bluetooth
	public static final String BLUETOOTH_ERROR_SURPASS = "-1";
	/**
	 * Bluetooth errors are strings "-1" to "4". Integer.parseInt accepts all six, including "-1".
	 */
	public static final String BLUETOOTH_ERROR_UNKNOW = "0";
	public static final String BLUETOOTH_ERROR_RESET = "1";
	public static final String BLUETOOTH_ERROR_NONSUPPORT = "2";
	public static final String BLUETOOTH_ERROR_UNAUTHORIZED = "3";
	public static final String BLUETOOTH_ERROR_OFF = "4";

	// app choiceness
	public static final String APPCHOICENESS_WIDGETTYPE_TOP_PERSON = "1";
	/**
	 * Widget types are strings "1" to "6" and compare by equals.
	 */
	public static final String APPCHOICENESS_WIDGETTYPE_WEEKLYHOTPICFEEDPUSH = "2";
	public static final String APPCHOICENESS_WIDGETTYPE_DAILYHOTPICFEEDNUM = "3";
	public static final String APPCHOICENESS_WIDGETTYPE_DAILYHOTFEEDNUM = "4";
	public static final String APPCHOICENESS_WIDGETTYPE_WEEKLYHOTFEEDNUM = "5";
	public static final String APPCHOICENESS_WIDGETTYPE_TOP_GROUP = "6";

	// ad
	public static final String AD_IMAGE_NAME = "adImage.png";
	/**
	 * AD_NATIVE_CACHE and AD_SHOW_INTERVAL are key texts that end in "cache", while AD_IMAGE_NAME
	 * is a file name with a .png extension.
	 */
	public static final String AD_NATIVE_CACHE = "ad_native_cache";
	public static final String AD_SHOW_INTERVAL = "ad_show_interval_cache";

	// intro
	public static final String INTRO_VIDEO_NAME = "media";
	/**
	 * INTRO_GUIDE_THAN_VIDEO and INTRO_VIDEO_THAN_GUIDE are the two orderings of the same words.
	 */
	public static final String INTRO_GUIDE_THAN_VIDEO = "GuideThanVideo";
	public static final String INTRO_VIDEO_THAN_GUIDE = "VideoThanGuide";

	// cache
	public static final int ALERT_APPCACHE_VALUE = 300;
	/**
	 * ALERT_APPCACHE_VALUE is 300 and ALERT_MEMORYCACHE_VALUE is 10. The shown code gives no unit
	 * for either.
	 */
	public static final int ALERT_MEMORYCACHE_VALUE = 10;

	/** 是否同意隐私协议 */
	public static final String PRIVACY_AGREE = "agree_privacy";
	/** H5解析 */
	public static final String MYRICHTEXT_URL = "h5.example/myPushMessage";
	// 支付方式
	public static final String PAYMENTTYPE_ZFB = "101";
	/**
	 * "201" is the same text as NOTIFICATION_MESSAGE_THIRD_PARTY, so a bare string does not tell
	 * which group it belongs to.
	 */
	public static final String PAYMENTTYPE_WX = "201";
	public static final String TO_PAY_COST = "33";
	// 人员迁移
	public static final String PERSON_UPGRADE = "PersonUpgrade";
	/**
	 * "Y" and "N" are single uppercase letters, and equals is case-sensitive, so "y" matches
	 * neither.
	 */
	public static final String GLOBAL_SWITCH_Y = "Y";
	public static final String GLOBAL_SWITCH_N = "N";
	public static final String COMMUNITY_SWITCH_PLATFORM = "0";  //社区开关：平台开关
	public static final String COMMUNITY_SWITCH_COMPANY = "1";   //社区开关：单位社区
	public static final String COMMUNITY_SWITCH_TEMPLATE = "2";  //社区开关：模板社区
	public static final String COMMUNITY_SWITCH_INDUSTRY = "3";  //社区开关：行业社区
	/**
	 * 暂时标识可以跳过版本更新的时间
	 */
	public static final String UPDATEAPP_SKIP_TIME = "updateApp_skip_time";

	//联系人有更新
	public static final String  CONTACT_IS_SUCCESS = "contact_is_success";
	
	/**
	 * Event names are PascalCase strings. The text can differ from the field name, as FEEDFORWARD
	 * holding "FeedFWD" and FEEDFAVORITE holding "FeedCollect" show.
	 */
	public static final String MONITOR_EVENT_CREATE = "Create";
	public static final String MONITOR_EVENT_PULLUP = "PullUp";
	public static final String MONITOR_EVENT_PULLDOWN = "PullDown";
	public static final String MONITOR_EVENT_STARTUP = "StartUp";
	public static final String MONITOR_EVENT_FEEDREAD = "FeedRead";
	public static final String MONITOR_EVENT_FEEDPRAISE = "FeedPraise";
	public static final String MONITOR_EVENT_FEEDCOMMENT = "FeedComment";
	public static final String MONITOR_EVENT_FEEDFORWARD = "FeedFWD";
	public static final String MONITOR_EVENT_FEEDFAVORITE = "FeedCollect";
	public static final String MONITOR_EVENT_SHARE = "Share";
	public static final String MONITOR_EVENT_PERSONSIGN = "PersonSign";
	
	// CREATE
	public static final String MONITOR_EVENT_CREATE_ALL = "All";
	public static final String MONITOR_EVENT_CREATE_TOPIC = "Topic";
	public static final String MONITOR_EVENT_CREATE_GROUP = "Group";
	public static final String MONITOR_EVENT_CREATE_PERSON = "Person";
	/**
	 * MONITOR_EVENT_CREATE_THEME holds "TopicPreset", not "Theme".
	 */
	public static final String MONITOR_EVENT_CREATE_THEME = "TopicPreset";
		
	// STARTUP
	public static final String MONITOR_TAG_STARTUP_PUSH = "Push";
	/**
	 * STARTUP_WEB holds "OtherURL" and STARTUP_REG holds "RegisterUser", so the text again differs
	 * from the field name.
	 */
	public static final String MONITOR_TAG_STARTUP_DESKTOP = "Desktop";
	public static final String MONITOR_TAG_STARTUP_SHARE = "Share";
	public static final String MONITOR_TAG_STARTUP_WEB = "OtherURL";
	public static final String MONITOR_TAG_STARTUP_REG = "RegisterUser";

	// SHARE
	// 分享到 TAG
	public static final String MONITOR_TAG_SHARE_QQ = "QQ";
	/**
	 * The share tags are uppercase words, except MONITOR_TAG_SHARE_CANCEL, which holds "Cancel".
	 */
	public static final String MONITOR_TAG_SHARE_QQZONE = "QQKONGJIAN";
	public static final String MONITOR_TAG_SHARE_SINAWEIBO = "XINLANGWEIBO";
	public static final String MONITOR_TAG_SHARE_TENCENTWEIBO = "TENGXUNWEIBO";
	public static final String MONITOR_TAG_SHARE_WXCHAT = "WEIXINPENGYOU";
	public static final String MONITOR_TAG_SHARE_WXZONE = "WEIXINPENGYOUQUAN";
	public static final String MONITOR_TAG_SHARE_SMS = "DUANXIN";
	public static final String MONITOR_TAG_SHARE_CANCEL = "Cancel";
	public static final String MONITOR_TAG_SHARE_YOUJIAN = "YOUJIAN";
	
	// MAP
	public static final String MONITOR_TAG_MAP_FIXED = "Fixed";
	public static final String MONITOR_TAG_MAP_OPTION = "Option";

	// FEED
	public static final String MONITOR_TAG_FEED_RICH = "Rich";
	/**
	 * MONITOR_TAG_FEED_FORM's "Form" is the same interned text as MONITOR_TAG_WEB_FORM.
	 */
	public static final String MONITOR_TAG_FEED_FORM = "Form";
	public static final String MONITOR_TAG_FEED_WEB = "Web";
	public static final String MONITOR_TAG_FEED_BLOG = "Blog";
	/**
	 * Holds null. It is not a compile-time constant, and calling equals on it throws
	 * NullPointerException.
	 */
	public static final String MONITOR_TAG_FEED_NOR = null;

	// WEB
	public static final String MONITOR_TAG_WEB_REG = "Reg";
	public static final String MONITOR_TAG_WEB_CydetiaAgreement = "CydetiaAgreement";
	public static final String MONITOR_TAG_WEB_Consultation = "ConsultationAndSuggestions";
	public static final String MONITOR_TAG_WEB_Feedback = "Feedback";
	public static final String MONITOR_TAG_WEB_TipOff = "TipOff";
	public static final String MONITOR_TAG_WEB_FORM = "Form";
	public static final String MONITOR_TAG_WEB_PORTAL = "Portal";
	public static final String MONITOR_TAG_WEB_SERVICEFORM = "ServiceForm";
	/**
	 * Holds null, like MONITOR_TAG_FEED_NOR and MONITOR_TAG_CHOOSEPERSON. Objects.equals(a, b)
	 * compares such fields without throwing.
	 */
	public static final String MONITOR_TAG_WEB_NOR = null;
	public static final String MONITOR_TAG_WEB_ModifyPWD = "ModifyPWD";
	public static final String MONITOR_TAG_WEB_EditPersonalInfo = "EditPersonalInfo";
	public static final String MONITOR_TAG_WEB_PersonalHomePage = "PersonalHomePage";
	public static final String MONITOR_TAG_WEB_ApplyForBegin = "ApplyForBegin";
	
	// CHOOSEPERSON
	public static final String MONITOR_TAG_CHOOSEPERSON = null;
	/**
	 * MONITOR_TAG_CHOOSEPERSON holds null. The three tags here are short PascalCase words, and
	 * "Im" also equals MONITOR_PAGE_IM's text.
	 */
	public static final String MONITOR_TAG_CHOOSEPERSON_AT = "At";
	public static final String MONITOR_TAG_CHOOSEPERSON_LOOP = "Loop";
	public static final String MONITOR_TAG_CHOOSEPERSON_IM = "Im";

	public static final String MONITOR_PAGE_APPHOME = "AppHome";
	/**
	 * "Web" is the same text as MONITOR_TAG_FEED_WEB, so a bare string does not tell a page name
	 * from a tag.
	 */
	public static final String MONITOR_PAGE_WEB = "Web";
	public static final String MONITOR_PAGE_MAPVIEW = "MapView";
	public static final String MONITOR_PAGE_MAP = "Map";
	public static final String MONITOR_PAGE_FEEDFWD = "FeedFwd";
	public static final String MONITOR_PAGE_SENDLIST = "SendList";

	public static final String MONITOR_PAGE_LOGIN = "Login";
	public static final String MONITOR_PAGE_PLAZA = "Plaza";
	public static final String MONITOR_PAGE_FEEDTEMPLATE = "FeedTemplate";
	public static final String MONITOR_PAGE_FEEDNEW = "FeedNew";
	public static final String MONITOR_PAGE_FEEDDETAIL = "FeedDetail";
	public static final String MONITOR_PAGE_GUIDE = "Guide";
	public static final String MONITOR_PAGE_INVITE = "Invite";
	/**
	 * This page name is all lowercase, "addfriend", unlike the PascalCase names around it.
	 */
	public static final String MONITOR_PAGE_ADDFRIEND = "addfriend";
	public static final String MONITOR_PAGE_PERSONALSPACE = "PersonalSpace";
	public static final String MONITOR_PAGE_GROUPDETAIL = "GroupDetail";
	public static final String MONITOR_PAGE_MORECOMMUNITY = "MoreCommunity";
	public static final String MONITOR_PAGE_ME = "Me";
	public static final String MONITOR_PAGE_IM = "Im";
	public static final String MONITOR_PAGE_NOTIFICATIONCENTER = "NotificationCenter";
	public static final String MONITOR_PAGE_MAPSEARCH = "MapSearch";
	public static final String MONITOR_PAGE_TOPICFEEDLIST = "TopicFeedList";
	public static final String MONITOR_PAGE_SWITCHCOMMUNITY = "SwitchCommunity";
	public static final String MONITOR_PAGE_SETTING = "Setting";
	public static final String MONITOR_PAGE_PICKEPIC = "PickePic";
	public static final String MONITOR_PAGE_PICTURE = "Picture";
	public static final String MONITOR_PAGE_COLLECT = "Collect";
	public static final String MONITOR_PAGE_RECOMMENDGROUPLIST = "RecommendGroupList";
	public static final String MONITOR_PAGE_PRAISEPERSONLIST = "PraisePersonList";
	public static final String MONITOR_PAGE_READPERSONLIST = "ReadPersonList";
	public static final String MONITOR_PAGE_CHOOSEGROUPLIST = "ChooseGroupList";
	public static final String MONITOR_PAGE_SENDRANGE = "SendRange";
	public static final String MONITOR_PAGE_CHOOSEPERSONLIST = "ChoosePersonList";
	public static final String MONITOR_PAGE_TOPICLIST = "TopicList";
	public static final String MONITOR_PAGE_ABOUT = "About";
	public static final String MONITOR_PAGE_UPGRADE = "Upgrade";
	public static final String MONITOR_PAGE_SCANQRCODE = "ScanQRCode";
	public static final String MONITOR_PAGE_CUMMUNITYQRCODEVIEW = "CummunityQRCodeView";
	public static final String MONITOR_PAGE_PLAZAWIDGET = "PlazaWidget";
	/**
	 * The stored name is "SignHis", shorter than the field name.
	 */
	public static final String MONITOR_PAGE_SIGNHISTORY = "SignHis";
	public static final String MONITOR_PAGE_SCANJOINCOMMUNITY = "ScanJoinCommunity";
	public static final String MONITOR_PAGE_ALLGROUPLIST = "AllGroupList";
	public static final String MONITOR_PAGE_ALLFEEDLIST = "AllFeedList";
	public static final String MONITOR_PAGE_APPFEEDLIST = "AppFeedList";
	public static final String MONITOR_PAGE_PERSONALGROUPLIST = "PersonalGroupList";
	public static final String MONITOR_PAGE_BLOGDETAILE = "BlogDetail";
	public static final String MONITOR_PAGE_ATTACHMENT = "Attachment";
	public static final String MONITOR_PAGE_CONTACT = "Contact";
	public static final String MONITOR_PAGE_PERSONALINFO = "PersonalInfo";
	public static final String MONITOR_PAGE_IMDETAIL = "ImDetail";
	public static final String MONITOR_PAGE_SCANJOINGROUP = "ScanJoinGroup";
	public static final String MONITOR_PAGE_RECORD = "Record";

	/**
	 * Refers to the same Integer object as C_iCommentSourceType_Feed, value 1. Being an Integer,
	 * it is not a compile-time constant and cannot be a case label.
	 */
	public static final Integer RECORD_FINISH = C_iCommentSourceType_Feed;
	/**
	 * 设置圆形遮罩的圆心位置
	 */
	public static int CIRCLE_PERCENT_DYNAMIC = 1;
	/**
	 * These two are not final, so any code can reassign them, and the new value is seen by every
	 * reader in the process. Unlike the final fields, readers fetch them at run time instead of
	 * having them copied in.
	 */
	public static int CIRCLE_PERCENT_STATIC = 0;

}
