/*
 * Declares the two ad calls of the login screens. getCurrentAd fetches the ad for a person and
 * custom ID, and recordVisitAd logs a visit to an ad under an action flag; both results come back
 * wrapped in MReturnData.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * 广告 (start-up ad) calls; each runs in the background and ends in the handler.
 */
public interface AdService {

	public void getCurrentAd(String personID, String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler);

	public void recordVisitAd(String adID, String personID, String customID, String actionFlag,
			DataCallbackHandler<Void, Void, MReturnData<String>> handler);

}
