/*
 * Local badge cache on table cydetia_badge_person. findOneBadgePerson returns the rows matching a
 * BadgePerson condition sorted by orderNum ascending, and saveBadgePerson deletes the rows
 * matching the condition and then writes the new list, all inside one transaction.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.provider.BadgePersonBDProvider;

import java.util.List;

/**
 * 人员勋章的本地存储，按勋章排序号读取
 */
public class BadgePersonBDProviderImpl extends BaseDaoProvider<BadgePerson> implements BadgePersonBDProvider {

    private final static String table = "cydetia_badge_person";

    private final static String orderBy = "orderNum ASC";

    public BadgePersonBDProviderImpl(Context context) {
        super(context, table);
    }

    @Override
    public List<BadgePerson> findOneBadgePerson(BadgePerson condition) throws AppException {
        return super.find(condition, orderBy);
    }

    @Override
    synchronized public void saveBadgePerson(BadgePerson condition, List<BadgePerson> list) throws AppException {
        super.beginTransaction();
        try {
            super.delete(condition);
            if (list != null) {
                for (BadgePerson badgePerson : list) {
                    super.save(badgePerson);
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
