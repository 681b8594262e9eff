package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Implemented by DingjiePortalServiceImpl. The card-info lookup runs in the background and reports
 * through a callback handler.
 */
public interface DingjiePortalService {
	/**
	 * 
	 * @Description: 得到新的界面cardinfo
	 * @param @param cardFilePath
	 * @param @param handler
	 * @return void
	 */
	public void getCardInfo(String cardFilePath, DataCallbackHandler<Void, Void, String> handler);
}
