/*
 * Local cache of portal products in cydetia_portal_product. list returns the MPortalProduct rows
 * matching a condition in rowid order, and saveProduct deletes the rows matching the condition and
 * then saves the new products inside one synchronized transaction.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.provider.PortalProductProvider;

import java.util.List;

/**
 * 首页产品组件的本地存储，按保存顺序读取
 */
public class PortalProductDBProviderImpl extends BaseDaoProvider<MPortalProduct> implements PortalProductProvider {

    private final static String table = "cydetia_portal_product";

    private final static String orderBy = "rowid ASC";

    public PortalProductDBProviderImpl(Context context) {
        super(context, table);
    }

    @Override
    public List<MPortalProduct> list(MPortalProduct condition) throws AppException {
        return super.find(condition, orderBy);
    }

    @Override
    synchronized public void saveProduct(MPortalProduct condition, List<MPortalProduct> products) throws AppException {
        super.beginTransaction();
        try {
            // 空条件时清空全部产品缓存
            super.delete(condition);
            if (products != null) {
                for (MPortalProduct product : products) {
                    super.save(product);
                }
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
