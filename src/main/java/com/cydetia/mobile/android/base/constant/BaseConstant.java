/*
 * Shared key names and constant codes for the app. These cover cache file names, preference keys
 * for settings and server hosts, broadcast type tags, and integer codes for group chat and visit
 * display. SynchBasicKeeper writes most of the host, community and flag keys listed here into
 * CacheAppData, and AccessTokenKeeper works through the user cache.
 */
package com.cydetia.mobile.android.base.constant;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * 定义系统级常量
 */
public class BaseConstant{
    //@formatter:off
    
    /* cache key */
	
	public static final String CACHE_APP_DATA = "app_" + BaseConfiguration.getAppFolderName();
    /**
     * Both cache names are built from BaseConfiguration.getAppFolderName() when the class
     * initialises. The app_ and user_ prefixes keep the two names distinct for the same folder
     * name.
     */
    public static final String CACHE_USER_DATA = "user_" + BaseConfiguration.getAppFolderName();
    
    /* app parameter */
    public static final String APP_DB_NAME = "app.db.name";
    public static final String APP_CODE = "app_code";
    public static final String APP_TYPE = "app_type";
    public static final String APP_FORDER_NAME = "app.folder.name";
    public static final String APP_FORDER_OPEN_NAME = "app.folder.open.name";
    
    public static final String APP_CONN_TIMEOUT = "app.conn.timeout";
    public static final String APP_SO_TIMEOUT = "app.so.timeout";
    /**
     * Holds the server-minus-local time offset in milliseconds that SynchBasicKeeper writes. It is
     * 0 when the server sent no time or sent -1.
     */
    public static final String APP_DIFF_TIME = "diffTime";
    
    public static final String BROAD_CAST_TYPE_PUSH = "push";
    public static final String BROADCAST_TYPE_THEME = "theme";
    public static final String BROAD_CAST_TYPE_MLOG = "com.cydetia.mobile.android.log";
    /* user info */
    public static final String OAUTH_USER = "oauth.user";
    public static final String OAUTH_PASS = "oauth.pass";
    
    /* oauth host server */
    public static final String OAUTH_HOST = "oauth.host";
    public static final String OAUTH_HOST_EXP = "oauth.host.exp";
    
    /* web host server */
    public static final String WEB_HOST = "web.host";
    public static final String WEB_HOST_EXP = "web.host.exp";
    public static final String WEB_SHORTCHAIN = "web.shortchain";
    
    /* mobile host server */
    public static final String MOBILE_HOST = "mobile.host";
    /**
     * SynchBasicKeeper.exist checks for a value under MOBILE_HOST to decide whether basic settings
     * have been synced.
     */
    public static final String MOBILE_HOST_EXP = "mobile.host.exp";
    public static final String MOBILE_VERSION_HOST = "mobile.upgrade.host";
    public static final String MOBILE_IM_HOST = "mobile.im.host";
    public static final String MOBILE_LOG_HOST = "mobile.log.host";
    public static final String MOBILE_STEP_HOST = "mobile.step.host";
    public static final String MOBILE_PAY_HOST = "mobile.pay.host";
    public static final String MOBILE_PERFORMANCE_HOST = "mobile.performance.host";
    public static final String MOBILE_SYNCH_BASIC = "mobile.synch.basic";
    /**
     * The community value can hold the placeholder "none", which is written when the server sends
     * an empty category.
     */
    public static final String MOBILE_COMMUNITY_LOCATION = "mobile.community.location";
    public static final String MOBILE_ENTER_TYPE = "mobile.enter.type";
    public static final String MOBILE_VISIT_SHOW_TYPE = "mobile.visit.show.type";
    /**
     * Unlike most keys here this one is camelCase, not dotted, so readers must use this exact
     * string.
     */
    public static final String ENTER_COMMUNITY_ID = "enterCommunityID";
    public static final String MOBILE_ACCOUNT_ISOLATION = "mobile.account.Isolation.ID";
    public static final String RICH_TEXT_SHOW_ORG_MENU = "rich.text.show.org.menu";
    public static final String MOBILE_IM_GROUPCHATENABLE = "mobile.im.groupChatEnable";
    /**
     * Codes stored as int under MOBILE_IM_GROUPCHATENABLE: 1 means on and 0 means off. Sync always
     * writes off.
     */
    public static final Integer MOBILE_IM_GROUPCHATENABLE_ON = 1;
    public static final Integer MOBILE_IM_GROUPCHATENABLE_OFF = 0;
    
    /**
     * Show type codes are 0 for none, 1 for browse and 2 for visit. None and browse reuse the
     * group chat off and on constants, so they share the same values.
     */
    public static final Integer MOBILE_SHOW_TYPE_NONE = MOBILE_IM_GROUPCHATENABLE_OFF;
    public static final Integer MOBILE_SHOW_TYPE_BROWSE = MOBILE_IM_GROUPCHATENABLE_ON;
    public static final Integer MOBILE_SHOW_TYPE_VISIT = 2;
    
    public static final String MOBILE_FILE_DOWNLOAD = "mobile.file.download";
    public static final String MOBILE_FILE_UPLOAD = "mobile.file.upload";
    public static final String MOBILE_PICTURE_DOWNLOAD = "mobile.picture.download";
    public static final String MOBILE_AVATAR_DOWNLOAD = "mobile.avatar.download";
    public static final String MOBILE_AVATAR_UPLOAD = "mobile.avatar.upload";
    public static final String MOBILE_PICTRUE_UPLOADFORMIMG= "mobile.picture.uploadFormImg";
    
    /* debug parameter */
    public static final String DEBUG_LEVEL = "app.debug.level";
    
    
    /* log parameter */
    public static final String LOG_OPEN = "app.log.open";
    public static final String LOG_SIZE = "app.log.size";
    
    /*key*/
    public static final String KEY_LOGIN_AES = "key.login.aes";
    public static final String KEY_EXP = "Experienced";
    
}
