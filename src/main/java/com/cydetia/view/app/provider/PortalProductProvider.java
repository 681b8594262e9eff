/*
 * Contract for the local store of portal products: list reads the cached products matching a
 * condition and saveProduct replaces them.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalProduct;

import java.util.List;

/**
 * 首页产品组件（本地库）
 */
public interface PortalProductProvider {

    /**
     * An MPortalProduct serves both as the query condition and as the returned row type.
     */
    public List<MPortalProduct> list(MPortalProduct condition) throws AppException;

    /**
     * 删除条件下的产品后保存新的产品列表
     */
    public void saveProduct(MPortalProduct condition, List<MPortalProduct> products) throws AppException;
}
