/*
 * Local cache of portal list rows in cydetia_portal_list. list returns the MPortalListForDB rows
 * matching a condition in rowid order, and savePortalList deletes the rows matching the condition
 * and then saves the new list inside one synchronized transaction.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalListForDB;
import com.cydetia.view.app.provider.PortalListProvider;

import java.util.List;

/**
 * 首页列表组件的本地存储，按保存顺序读取
 */
public class PortalListDBProviderImpl extends BaseDaoProvider<MPortalListForDB> implements PortalListProvider {

    private final static String table = "cydetia_portal_list";

    private final static String orderBy = "rowid ASC";

    public PortalListDBProviderImpl(Context context) {
        super(context, table);
    }

    @Override
    public List<MPortalListForDB> list(MPortalListForDB condition) throws AppException {
        return super.find(condition, orderBy);
    }

    @Override
    synchronized public void savePortalList(MPortalListForDB condition, List<MPortalListForDB> list) throws AppException {
        super.beginTransaction();
        try {
            super.delete(condition);
            if (list != null) {
                for (MPortalListForDB item : list) {
                    super.save(item);
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
