package com.cydetia.view.login.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * 广告 (start-up ad) provider.
 */
public interface AdProvider {

	/**
	 * 获取广告推送: the ad currently shown to this person.
	 */
	public MReturnData<MAdModel> getCurrentAd(String personID, String customID) throws AppException;

	/**
	 * 记录点击广告: records an action on an ad ("show", "click" or "skip").
	 */
	public MReturnData<String> recordVisitAd(String adID, String personID, String customID, String actionFlag) throws AppException;

}
