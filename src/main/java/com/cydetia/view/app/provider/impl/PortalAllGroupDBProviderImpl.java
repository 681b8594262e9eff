/*
 * Local cache of all portal groups in table cydetia_portal_all_group. list returns the MGroup rows
 * matching a condition in rowid order, and saveGroup deletes the rows matching the condition and
 * then writes the new list in one synchronized transaction.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.app.provider.PortalAllGroupProvider;

import java.util.List;

/**
 * 首页全部群组的本地存储，按保存顺序读取
 */
public class PortalAllGroupDBProviderImpl extends BaseDaoProvider<MGroup> implements PortalAllGroupProvider {

    private final static String table = "cydetia_portal_all_group";

    private final static String orderBy = "rowid ASC";

    public PortalAllGroupDBProviderImpl(Context context) {
        super(context, table);
    }

    @Override
    public List<MGroup> list(MGroup condition) throws AppException {
        return super.find(condition, orderBy);
    }

    @Override
    synchronized public void saveGroup(MGroup condition, List<MGroup> groups) throws AppException {
        super.beginTransaction();
        try {
            super.delete(condition);
            if (groups != null) {
                for (MGroup group : groups) {
                    // 群组归属于条件中的社区
                    group.setcID(condition.getcID());
                    super.save(group);
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
