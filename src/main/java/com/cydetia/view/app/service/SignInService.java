package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

/**
 * 签到服务
 */
public interface SignInService {

	/**
	 * 签到历史：(tagName, communityID, 月份yyyy-MM)
	 */
	void getSignInHistory(String communityID, String personID, String page, DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>> handler);

	/**
	 * 签到：(tagName, communityID, lbs, mood)
	 */
	void addSignIn(String communityID, String personID, String text, String voice, DefaultDataCallbackHandler<Void, Void, MReturnObject> handler);

	/**
	 * 群组签到统计列表
	 */
	void getGroupSignInList(String communityID, String groupId, int position, DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>> handler);

	/**
	 * 群组内人员签到列表
	 */
	void getPersonSignInList(String communityID, String personID, int count, int page, DefaultDataCallbackHandler<Void, Void, MPageObject<MDateMood>> handler);
}
