package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;

import java.util.List;

/**
 * 人员勋章服务：从服务器获取勋章并保存到本地库
 */
public interface BadgePersonService {

	/**
	 * 获取当前社区所有人员的勋章
	 */
	void getAllBadgePerson(String personID, DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>> callback);

	/**
	 * 获取单个人员的勋章
	 */
	void getOneBadgePerson(String personID, String communityID, DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>> callback);
}
