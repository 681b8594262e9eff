/*
 * Binds the GlobalSearch model to the table cydetia_global_search. All storage behaviour is
 * inherited; the class adds no interface and no read ordering of its own.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.GlobalSearch;

/**
 * 全局搜索历史的本地存储（find/save/delete 由 BaseDaoProvider 按属性相等完成）
 */
public class GlobalSearchDBProviderImpl extends BaseDaoProvider<GlobalSearch> {

    private final static String table = "cydetia_global_search";

    public GlobalSearchDBProviderImpl(Context context) {
        super(context, table);
    }
}
