/*
 * Keeps a list of MSignGroup in step with a changed group and reports a login statistics event.
 * refreshGroup and deleteGroup scan the list for the first entry whose gID equals the given
 * group's gID. They replace or remove that entry in place and return whether a match was found.
 * uploadUserInfo gathers device and app details into a Properties object and sends them as the
 * "loginInfo" custom event.
 */
package com.cydetia.view.app.util;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.DateUtil;
import com.qiniu.android.R;
import com.tencent.stat.StatService;

import java.util.List;
import java.util.Properties;

public class SignUtil {

    /**
     * 刷新列表Group
     *
     * @param eSNGroup
     * @param selectGroups
     * @return
     */
    public static boolean refreshGroup(MSignGroup eSNGroup, List<MSignGroup> selectGroups) {
        // Only the first match is replaced. A null eSNGroup, null entries and entries without a
        // gID never match, and then the method returns false. The list itself must not be null.
        for (int i = 0; i < selectGroups.size(); i++) {
            MSignGroup group = selectGroups.get(i);
            if (eSNGroup != null && group != null &&
                    group.getgID() != null &&
                    group.getgID().equals(eSNGroup.getgID())) {
                selectGroups.set(i, eSNGroup);
                return true;
            }

        }

        return false;
    }

    /**
     * 删除列表Group
     *
     * @param eSNGroup
     * @param selectGroups
     * @return
     */
    public static boolean deleteGroup(MSignGroup eSNGroup, List<MSignGroup> selectGroups) {
        for (int i = 0; i < selectGroups.size(); i++) {
            MSignGroup group = selectGroups.get(i);
            if (eSNGroup != null && group != null &&
                    group.getgID() != null &&
                    group.getgID().equals(eSNGroup.getgID())) {
                // Returning right after the removal keeps the index loop from skipping the element
                // that shifts into position i.
                selectGroups.remove(i);
                return true;
            }
        }

        return false;
    }

    /**
     * 上传打点数据
     *
     * @param context
     */
    public static void uploadUserInfo(Context context, String personID) {
        Properties properties = new Properties();
        String packVer = PhoneUtil.getAppVersion(context);
        String packName = context.getPackageName();
        String mobilehost = Configuration.getMobileHost(context);
        String time = DateUtil.getCurrentTime();
        String appName = context.getString(R.string.app_name);

        // 设备类型
        properties.setProperty("deviceType", "0");

        if (!StringUtil.isEmpty(packName)) {
            properties.setProperty("packName", packName);
        }

        if (!StringUtil.isEmpty(time)) {
            properties.setProperty("date", time);
        }

        if (!StringUtil.isEmpty(packVer)) {
            properties.setProperty("appVersion", packVer);
        }

        if (!StringUtil.isEmpty(mobilehost)) {
            properties.setProperty("mobilehost", mobilehost);
        }

        if (!StringUtil.isEmpty(personID)) {
            properties.setProperty("personID", personID);
        }

        if (!StringUtil.isEmpty(appName)) {
            properties.setProperty("appName", appName);
        }

        StatService.trackCustomKVEvent(context, "loginInfo", properties);
    }
}
