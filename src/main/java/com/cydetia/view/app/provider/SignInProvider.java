package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

/**
 * 签到数据提供者
 */
public interface SignInProvider {

	/**
	 * 签到
	 */
	public MReturnObject addSignIn(String tagName, String communityID, String lbs, String mood) throws AppException;

	/**
	 * 签到历史（按月）
	 */
	public MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String period) throws AppException;

	/**
	 * 群组签到统计列表
	 */
	public MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page) throws AppException;

	/**
	 * 群组内人员签到列表
	 */
	public MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count) throws AppException;
}
