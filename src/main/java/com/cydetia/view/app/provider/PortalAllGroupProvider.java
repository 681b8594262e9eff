package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;

import java.util.List;

/**
 * 首页全部群组（本地库）
 */
public interface PortalAllGroupProvider {

    /**
     * 按条件（社区）查询缓存的群组
     */
    public List<MGroup> list(MGroup condition) throws AppException;

    /**
     * 删除条件下的群组后保存新的群组列表
     */
    public void saveGroup(MGroup condition, List<MGroup> groups) throws AppException;
}
