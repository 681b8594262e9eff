/*
 * Translates simple screen class names into analytics view names. The static maps are filled once
 * when the class loads, and the two getters only read them. getVisitName and getClickName look up
 * their own maps and return the key unchanged when it has no entry.
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.framework.model.mLog.MLogConstant;

import java.util.HashMap;
import java.util.Map;

public class MLogUtil {

    /**
     * Keys are simple class names, and values are the names of MLogConstant.VIEW_NAME constants,
     * so "FeedFragment" maps to the name of VIEW_NAME.home.
     */
    private static Map<String, String> visitMap;
    /**
     * Read by getClickName in the same fallback style as visitMap.
     */
    private static Map<String, String> clickMap;

    static {
        visitMap = new HashMap<>();
        clickMap = new HashMap<>();
        visitMap.put("AppFragment", MLogConstant.VIEW_NAME.menu.name());
        visitMap.put("FeedFragment", MLogConstant.VIEW_NAME.home.name());
        visitMap.put("GroupListActivity", MLogConstant.VIEW_NAME.group.name());
        visitMap.put("ContactFragment", MLogConstant.VIEW_NAME.contact.name());
        visitMap.put("InviteActivity", MLogConstant.VIEW_NAME.invite.name());
        visitMap.put("PersonFragment", MLogConstant.VIEW_NAME.person.name());
        visitMap.put("PersonActivity", MLogConstant.VIEW_NAME.personCard.name());
        visitMap.put("QrcodeScanActivity", MLogConstant.VIEW_NAME.scan.name());
        visitMap.put("ThemeActivity", MLogConstant.VIEW_NAME.preset.name());
        visitMap.put("TopicActivity", MLogConstant.VIEW_NAME.topic.name());
        visitMap.put("NewActivity", MLogConstant.VIEW_NAME.newFeed.name());
        visitMap.put("FeedDetailActivity", MLogConstant.VIEW_NAME.feedDetail.name());
        visitMap.put("AboutActivity", MLogConstant.VIEW_NAME.about.name());
        visitMap.put("SettingActivity", MLogConstant.VIEW_NAME.setting.name());
        visitMap.put("WebActivity", MLogConstant.VIEW_NAME.web.name());
        // Two keys could share one value, while a repeated key would let its later put replace the
        // earlier value.
        visitMap.put("PullWebActivity", MLogConstant.VIEW_NAME.portal.name());

    }

    public static String getVisitName(String key) {
        // The lookup falls back to the key itself, so "FeedFragment" gives the name of
        // VIEW_NAME.home and "UnknownActivity" comes back unchanged. A null key is not contained,
        // so null is returned.
        return visitMap.containsKey(key) ? visitMap.get(key) : key;
    }

    public static String getClickName(String key) {
        // Uses the same fallback as getVisitName, so a key without an entry comes back unchanged.
        return clickMap.containsKey(key) ? clickMap.get(key) : key;
    }
}
