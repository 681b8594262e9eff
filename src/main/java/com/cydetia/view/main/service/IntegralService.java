package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * 积分 calls.
 */
public interface IntegralService {

	/**
	 * Loads the member integrals of the current community into the local MemberIntegralDao for
	 * this person; the handler only learns that it finished.
	 */
	public void getMemberIntegral(String personID, DataCallbackHandler<Void, Void, Void> handler);

}
