/*
 * Local cache of the user's frequently used portal groups in cydetia_portal_group. list and
 * saveGroup follow the other portal caches: a condition-matched read in rowid order, and a
 * transactional delete-then-save. updateGroup changes the latest-activity columns of one cached
 * group in place.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页常用群组的本地存储，按保存顺序读取
 */
public class PortalGroupDBProviderImpl extends BaseDaoProvider<MPortalGroup> implements PortalGroupProvider {

    private final static String table = "cydetia_portal_group";

    private final static String orderBy = "rowid ASC";

    public PortalGroupDBProviderImpl(Context context) {
        super(context, table);
    }

    @Override
    public List<MPortalGroup> list(MPortalGroup condition) throws AppException {
        return super.find(condition, orderBy);
    }

    @Override
    synchronized public void saveGroup(MPortalGroup condition, List<MPortalGroup> groups) throws AppException {
        super.beginTransaction();
        try {
            super.delete(condition);
            if (groups != null) {
                for (MPortalGroup group : groups) {
                    super.save(group);
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public boolean updateGroup(String communityID, String groupID, String time, Integer unreadCount, String authorName, String content) throws AppException {
        // The row is matched on community, group and the current user's person ID from
        // DJCacheUtil, so only the signed-in user's copy of the group changes.
        Map<String, String> whereCause = new HashMap<String, String>();
        whereCause.put("cID", communityID);
        whereCause.put("uID", DJCacheUtil.readPersonID());
        whereCause.put("groupID", groupID);

        ContentValues values = new ContentValues();
        // Time, author name and content are put every time, even when null; only unreadCount can
        // be left out of the update.
        values.put("unreadUpdateTime", time);
        // null：未读数保持不变
        if (unreadCount != null) {
            values.put("unreadCount", unreadCount);
        }
        values.put("authorName", authorName);
        values.put("content", content);

        // Returns true only when exactly one row changed. Zero rows (group not cached) or several
        // matching rows both give false. For example, a call with unreadCount null that matches
        // one cached row updates time, author and content and returns true.
        int k = super.update(table, values, whereCause);
        return k == 1;
    }
}
