/*
 * Keeps the preset menus a user has received in a local table through the inherited
 * BaseDaoProvider helpers. Every read and write is scoped to the community ID passed in and to the
 * person ID read from the DJCacheUtil cache, so rows stored for other persons are not matched.
 * Reads turn raw row maps, whose numeric columns come back as strings as the casts require, into
 * PresetMenu objects. Writes stamp the scope onto the model or the where clause. Batch methods run
 * in one transaction, and single-row updates report success only when exactly one row changed.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Local database storage of the received preset menus of the current user.
 * <p/>
 * File : TopicReceiveProviderDBImpl.java
 */
public class TopicReceiveProviderDBImpl extends BaseDaoProvider<PresetMenu> implements TopicReceiveProvider {

    /**
     * Every read and write in this class targets this table, which the constructor also hands to
     * the base provider.
     */
    private final static String table = PresetMenu.TABLE;

    /**
     * Sort order used by list(): ascending by the COLUMN_MORDER column.
     */
    private final static String orderBy = PresetMenu.COLUMN_MORDER + " ASC";

    /**
     * Decodes the stored topic-preset JSON column in list().
     */
    private Gson gson = new Gson();

    public TopicReceiveProviderDBImpl(Context context) {
        super(context, table);
    }

    @Override
    public List<PresetMenu> list(String communityId) throws AppException {
        PresetMenu condition = new PresetMenu();
        condition.setUserID(DJCacheUtil.readPersonID());
        condition.setCommunityID(communityId);

        List<Map<String, Object>> map = super.query(condition, orderBy);
        List<PresetMenu> list = null;
        if (map != null) {
            list = new ArrayList<PresetMenu>();
            for (Map<String, Object> item : map) {
                PresetMenu model = new PresetMenu();
                model.setTopicPreset(JSONUtil.parseJSON((String) item.get(PresetMenu.COLUMN_TOPICPRESET),
                        MTopicPresetMini.class));
                model.setCode((String) item.get(PresetMenu.COLUMN_CODE));
                model.setContent((String) item.get(PresetMenu.COLUMN_CONTENT));
                model.setIcon((String) item.get(PresetMenu.COLUMN_ICON));
                // Numeric columns are parsed from strings with Integer.valueOf, so a stored "1"
                // becomes 1. A missing value defaults to 0 rather than leaving the field null.
                Object isNew = item.get(PresetMenu.COLUMN_ISNEW);
                if (isNew != null) {
                    model.setIsNew(Integer.valueOf((String) isNew));
                }
                else {
                    model.setIsNew(0);
                }
                Object unReadNum = item.get(PresetMenu.COLUMN_UNREADNUM);
                if (unReadNum != null) {
                    model.setUnReadNum(Integer.valueOf((String) unReadNum));
                }
                else {
                    model.setUnReadNum(0);
                }
                model.setUnreadUpdateTime((String) item.get(PresetMenu.COLUMN_UNREAD_UPDATETIME));
                model.setmID((String) item.get(PresetMenu.COLUMN_MID));
                model.setmName((String) item.get(PresetMenu.COLUMN_MNAME));

                model.setTopicPreset(gson.fromJson((String) item.get(PresetMenu.COLUMN_TOPICPRESET),
                        MTopicPresetMini.class));
                model.setOpenType((String) item.get(PresetMenu.COLUMN_OPENTYPE));

                // Access control type follows the same rule, so null becomes 0.
                Object accessControlType = item.get(PresetMenu.COLUMN_ACCESSCONTROLTYPE);
                if (accessControlType != null) {
                    model.setAccessControlType(Integer.valueOf((String) accessControlType));
                }
                else {
                    model.setAccessControlType(0);
                }

                model.setApplyStyle((String) item.get(PresetMenu.COLUMN_APPLYSTYLE));
                model.setIconImgID((String) item.get(PresetMenu.COLUMN_ICONIMGID));

                list.add(model);
            }
        }
        return list;
    }

    @Override
    public boolean save(String communityId, PresetMenu model) throws AppException {
        if (StringUtil.isBlank(model.get_id())) {
            model.set_id(UUIDUtil.LongUUID());
        }
        model.setCommunityID(communityId);
        model.setUserID(DJCacheUtil.readPersonID());

        return super.save(model);
    }

    @Override
    synchronized public Integer deleteAndSave(String communityId, List<PresetMenu> PresetMenu) throws AppException {
        int k = 0;
        super.beginTransaction();
        try {
            delete(communityId, "");

            for (PresetMenu item : PresetMenu) {
                if (save(communityId, item)) {
                    k++;
                }
            }
            // Reached only if every save returned without throwing. endTransaction in finally
            // closes the transaction on every path, including an exception.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
        return k;
    }

    @Override
    public Integer delete(String communityId, String mID) throws AppException {
        PresetMenu condition = new PresetMenu();
        condition.setCommunityID(communityId);
        condition.setUserID(DJCacheUtil.readPersonID());
        if (StringUtil.isNotBlank(mID)) {
            condition.setmID(mID);
        }

        return super.delete(condition);
    }

    @Override
    public Integer update(String communityId, List<PresetMenu> PresetMenu) throws AppException {
        int k = 0;
        super.beginTransaction();
        try {
            for (PresetMenu item : PresetMenu) {
                item.setUserID(DJCacheUtil.readPersonID());
                item.setCommunityID(communityId);

                if (update(item)) {
                    k++;
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
        return k;
    }

    @Override
    public boolean update(String communityId, PresetMenu model) throws AppException {
        Map<String, String> whereCause = new HashMap<String, String>();
        whereCause.put(PresetMenu.COLUMN_COMMUNITYID, communityId);
        whereCause.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID());
        whereCause.put(PresetMenu.COLUMN_MID, model.getmID());

        ContentValues values = new ContentValues();
        values.put(PresetMenu.COLUMN_ISNEW, model.getIsNew());

        int k = super.update(table, values, whereCause);

        return k == 1;
    }

    @Override
    public boolean updateUnreadCount(String communityId, String mID, Integer unReadCount,
            String unReadUpdateTime)
            throws AppException {
        Map<String, String> whereCause = new HashMap<String, String>();
        whereCause.put(PresetMenu.COLUMN_COMMUNITYID, communityId);
        whereCause.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID());
        whereCause.put(PresetMenu.COLUMN_MID, mID);

        ContentValues values = new ContentValues();
        values.put(PresetMenu.COLUMN_UNREADNUM, unReadCount);

        if (StringUtil.isNotEmpty(unReadUpdateTime)) {
            values.put(PresetMenu.COLUMN_UNREAD_UPDATETIME, unReadUpdateTime);
        }

        int k = super.update(table, values, whereCause);

        return k == 1;
    }

    @Override
    public boolean updateUnreadTime(String communityId, String time) throws AppException {
        Map<String, String> whereCause = new HashMap<String, String>();
        whereCause.put(PresetMenu.COLUMN_COMMUNITYID, communityId);
        whereCause.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID());

        ContentValues values = new ContentValues();
        values.put(PresetMenu.COLUMN_UNREAD_UPDATETIME, time);
        values.put(PresetMenu.COLUMN_UNREADNUM, 0);

        int k = super.update(table, values, whereCause);

        return k == 1;
    }

    @Override
    public PresetMenu loadPresetMenuByID(String communityId, String mID) throws AppException {
        PresetMenu condition = new PresetMenu();
        condition.setUserID(DJCacheUtil.readPersonID());
        condition.setCommunityID(communityId);
        condition.setmID(mID);

        List<Map<String, Object>> map = super.query(condition);
        PresetMenu model = null;
        if (map != null && map.size() > 0) {
            Map<String, Object> item = map.get(0);
            model = new PresetMenu();
            model.setTopicPreset(JSONUtil.parseJSON((String) item.get(PresetMenu.COLUMN_TOPICPRESET),
                    MTopicPresetMini.class));
            model.setCode((String) item.get(PresetMenu.COLUMN_CODE));
            model.setContent((String) item.get(PresetMenu.COLUMN_CONTENT));
            model.setIcon((String) item.get(PresetMenu.COLUMN_ICON));
            Object status = item.get(PresetMenu.COLUMN_STATUS);
            if (status != null) {
                model.setStatus(Integer.valueOf((String) status));
            }
            Object isNew = item.get(PresetMenu.COLUMN_ISNEW);
            if (isNew != null) {
                model.setIsNew(Integer.valueOf((String) isNew));
            }
            else {
                model.setIsNew(0);
            }
            Object unReadNum = item.get(PresetMenu.COLUMN_UNREADNUM);
            if (unReadNum != null) {
                model.setUnReadNum(Integer.valueOf((String) unReadNum));
            }
            else {
                model.setUnReadNum(0);
            }
            model.setUnreadUpdateTime((String) item.get(PresetMenu.COLUMN_UNREAD_UPDATETIME));
            model.setmID((String) item.get(PresetMenu.COLUMN_MID));
            model.setmName((String) item.get(PresetMenu.COLUMN_MNAME));

            model.setOpenType((String) item.get(PresetMenu.COLUMN_OPENTYPE));

            Object accessControlType = item.get(PresetMenu.COLUMN_ACCESSCONTROLTYPE);
            if (accessControlType != null) {
                model.setAccessControlType(Integer.valueOf((String) accessControlType));
            }
            else {
                model.setAccessControlType(0);
            }

            model.setApplyStyle((String) item.get(PresetMenu.COLUMN_APPLYSTYLE));
            model.setIconImgID((String) item.get(PresetMenu.COLUMN_ICONIMGID));

        }
        return model;
    }
}
