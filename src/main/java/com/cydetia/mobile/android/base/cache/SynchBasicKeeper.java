/*
 * Copies the server's basic settings from an MBasicTransInfo into CacheAppData under BaseConstant
 * keys. It stores a clock offset, the OAuth, web and mobile hosts, the community and enter
 * details, display flags and the login encryption switch. exist treats a stored mobile host as the
 * sign that keep has run at least once.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public class SynchBasicKeeper{
    
    public static void keep(Context context, MBasicTransInfo basicInfo, Long beforRequest){
        // The stored offset is the server time minus the local time taken before the request. For
        // example, a server time of 1,000,500 and a beforRequest of 1,000,000 store 500. A missing
        // time or -1 stores 0. In the else branch beforRequest must be non-null, because the
        // subtraction unboxes it.
        if (basicInfo.getTime() == null || basicInfo.getTime() == -1){
            CacheAppData.keepLong(context, BaseConstant.APP_DIFF_TIME, 0);
        }else{
            CacheAppData.keepLong(context, BaseConstant.APP_DIFF_TIME, basicInfo.getTime() - beforRequest);
        }
        
        CacheAppData.keep(context, BaseConstant.OAUTH_HOST, basicInfo.getTokenHost());
        CacheAppData.keep(context, BaseConstant.OAUTH_HOST_EXP, basicInfo.getTokenHostExp());
        CacheAppData.keep(context, BaseConstant.WEB_HOST, basicInfo.getWebHost());
        CacheAppData.keep(context, BaseConstant.WEB_HOST_EXP, basicInfo.getWebHostExp());
        CacheAppData.keep(context, BaseConstant.WEB_SHORTCHAIN, basicInfo.getWebShort());
        
        CacheAppData.keep(context, BaseConstant.MOBILE_HOST, basicInfo.getMobileHost());
        CacheAppData.keep(context, BaseConstant.MOBILE_HOST_EXP, basicInfo.getMobileHostExp());
        CacheAppData.keep(context, BaseConstant.MOBILE_VERSION_HOST, basicInfo.getUpgradeHost());
        CacheAppData.keep(context, BaseConstant.MOBILE_LOG_HOST, basicInfo.getLogHost());
        
        // An empty or missing category is stored as the literal "none", so readers get a
        // placeholder instead of an empty value.
        if (StringUtil.isNotEmpty(basicInfo.getCommunityCategory())){
            CacheAppData.keep(context, BaseConstant.MOBILE_COMMUNITY_LOCATION, basicInfo.getCommunityCategory());
        }else{
            CacheAppData.keep(context, BaseConstant.MOBILE_COMMUNITY_LOCATION, "none");
        }
        
        // A null enter type is stored as 0, so the int preference is always written.
        if(basicInfo.getEnterType() == null){
            CacheAppData.keepInt(context, BaseConstant.MOBILE_ENTER_TYPE, 0);
        }else{
            CacheAppData.keepInt(context, BaseConstant.MOBILE_ENTER_TYPE, basicInfo.getEnterType());
        }
        // The community ID is written only when present. Otherwise any earlier value under this
        // key stays unchanged.
        if(StringUtil.isNotEmpty(basicInfo.getCommunityID())){
            CacheAppData.keep(context, BaseConstant.ENTER_COMMUNITY_ID, basicInfo.getCommunityID());
        }
        CacheAppData.keepInt(context, BaseConstant.MOBILE_VISIT_SHOW_TYPE, basicInfo.getVisitShowType());
        CacheAppData.keep(context, BaseConstant.MOBILE_ACCOUNT_ISOLATION, basicInfo.getAccountIsolationID());
        CacheAppData.keepBoolean(context, BaseConstant.RICH_TEXT_SHOW_ORG_MENU, basicInfo.getRichTextShowOrgMenu());
        CacheAppData.keepBoolean(context, BaseConstant.KEY_LOGIN_AES, basicInfo.getEncryptSwitch());
        // Group chat is reset to the off value on every sync, whatever basicInfo contains.
        CacheAppData.keepInt(context, BaseConstant.MOBILE_IM_GROUPCHATENABLE, BaseConstant.MOBILE_IM_GROUPCHATENABLE_OFF);

    }
    
    public static boolean exist(Context context){
        // The test depends only on the mobile host key, so it depends on keep having written a
        // non-null mobile host.
        return CacheAppData.read(context, BaseConstant.MOBILE_HOST) != null;
    }
}
