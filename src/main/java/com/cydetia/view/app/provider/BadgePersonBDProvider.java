package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.BadgePerson;

import java.util.List;

/**
 * 人员勋章（本地库）
 */
public interface BadgePersonBDProvider {

    /**
     * 按条件（社区、用户、人员）查询勋章
     */
    public List<BadgePerson> findOneBadgePerson(BadgePerson condition) throws AppException;

    /**
     * 删除条件下的勋章后保存新的勋章列表
     */
    public void saveBadgePerson(BadgePerson condition, List<BadgePerson> list) throws AppException;
}
