/*
 * Contract for the local store of portal list rows: list reads the cached rows matching a
 * condition and savePortalList replaces them.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalListForDB;

import java.util.List;

/**
 * 首页列表组件（本地库）
 */
public interface PortalListProvider {

    /**
     * An MPortalListForDB serves both as the query condition and as the returned row type.
     */
    public List<MPortalListForDB> list(MPortalListForDB condition) throws AppException;

    /**
     * 删除条件下的数据后保存新的列表
     */
    public void savePortalList(MPortalListForDB condition, List<MPortalListForDB> list) throws AppException;
}
