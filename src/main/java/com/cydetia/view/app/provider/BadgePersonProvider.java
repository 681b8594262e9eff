package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;

import java.util.List;

/**
 * 人员勋章（网络）
 */
public interface BadgePersonProvider {

    /**
     * 获取当前社区所有人员的勋章
     */
    public MReturnData<List<MBadgePerson>> getAllBadgePerson(String personID) throws AppException;

    /**
     * 获取单个人员的勋章
     */
    public MReturnData<List<MBadgePerson>> getOneBadgePerson(String personID, String communityID) throws AppException;
}
