/*
 * Holds the community configuration and the bottom menu list in static fields, backed by
 * DJCacheUtil storage as JSON under keys built from the current person ID, community ID and a
 * suffix. Every keep and read method first compares the IDs DJCacheUtil reports with mPersonID and
 * mCommunityID. When either differs, it adopts the new IDs and drops both in-memory values, so
 * data cached for one person or community is not returned for another. Reads return the in-memory
 * value or parse it from storage, and the title lookups search the list readBottoms returns.
 */
package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ConfigManager {
    
    /**
     * These are the person and community IDs that config and bottoms belong to. Both start null,
     * so the first call that gets past the empty-ID guard counts as an ID change.
     */
    private static String mPersonID;
    public static String mCommunityID;
    
    public static MCommunityComplate config = null;
    public static List<MPresetMenuMini> bottoms = null;
    
    /************************ begin MCommunityComplate *********************************/
    public static void keepConfig(Context context, MCommunityComplate _config) {
        // Unless both IDs are present, nothing is cached or stored and the given config is
        // dropped.
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return;
        }
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {// 社区id或用户id改变
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            
            // Clearing bottoms is what matters here, because config is replaced just below anyway.
            config = null;
            
            bottoms = null;
        }
        config = _config;
        // Saved under this person's and community's "CommunityConfig" key, so switching back to an
        // earlier pair can reload it from storage.
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID, "CommunityConfig"),
                JSONUtil.toJSON(config));
    }
    
    public static MCommunityComplate readConfig(Context context) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return null;
        }
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            
            config = null;
            bottoms = null;
        }
        // Storage is read only after a reset or an ID change; later reads return the same object.
        if (config == null) {
            String configString = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID,
                    "CommunityConfig"));
            if (configString != null) {
                config = new Gson().fromJson(configString, MCommunityComplate.class);
            }
        }
        return config;
    }
    
    /************************ begin List<MPresetMenuMini> bottoms *********************************/
    public static void keepBottoms(Context context, List<MPresetMenuMini> _bottoms) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return;
        }
        
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            
            config = null;
            bottoms = null;
        }
        
        bottoms = _bottoms;
        // Saved under the "Tab2" key, which keepConfigs also writes.
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID, "Tab2"),
                JSONUtil.toJSON(bottoms));
    }
    
    public static List<MPresetMenuMini> readBottoms(Context context) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return null;
        }
        
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            
            config = null;
            bottoms = null;
        }
        
        if (bottoms == null) {
            String bottomsString = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID,
                    "Tab2"));
            if (bottomsString != null) {
                // The TypeToken passes the full List<MPresetMenuMini> type to the parser, and the
                // cast relies on it.
                bottoms = (List<MPresetMenuMini>) JSONUtil.parseJSON(bottomsString, new TypeToken<List<MPresetMenuMini>>() {
                }.getType());
            }
        }
        return bottoms;
    }
    
    /**
     * Searches the bottom list in order and returns the name of the first entry with an equal ID.
     * A null ID, a missing list or no match returns null.
     */
    public static String getTitle(Context context, String ID) {
        if (ID == null) return null;
        List<MPresetMenuMini> bottomList = ConfigManager.readBottoms(context);
        if (bottomList != null) {
            for (MPresetMenuMini bottom : bottomList) {
                if (ID.equals(bottom.getmID())) {
                    return bottom.getmName();
                }
            }
        }
        return null;
    }
    
    /**
     * Works the same way as getTitle, but matches each entry's code instead of its ID.
     */
    public static String getTitleWithCode(Context context, String code) {
        if (code == null) return null;
        List<MPresetMenuMini> bottomList = ConfigManager.readBottoms(context);
        if (bottomList != null) {
            for (MPresetMenuMini bottom : bottomList) {
                if (code.equals(bottom.getCode())) {
                    return bottom.getmName();
                }
            }
        }
        return null;
    }
    
    /**
     * 自定义页面保存列表
     * 
     * @param context
     * @param tabs
     * @param type
     */
    public static void keepConfigs(Context context, List<MPresetMenuMini> tabs, String type) {
        // Works just like keepBottoms. The tabs become the in-memory bottom list and overwrite the
        // stored "Tab2" entry, so readBottoms, getTitle and getTitleWithCode then see these tabs.
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return;
        }
        
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            
            config = null;
            bottoms = null;
        }
        
        bottoms = tabs;
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID, "Tab2"),
                JSONUtil.toJSON(bottoms));
    }
    
}
