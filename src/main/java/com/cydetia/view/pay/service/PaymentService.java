/*
 * Declares the non-blocking counterparts of the provider's check and confirm. Each returns
 * nothing; its MReturnData<String> result is tied to the DefaultDataCallbackHandler passed in.
 * Arguments keep the provider's order.
 */
package com.cydetia.view.pay.service;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;

public interface PaymentService {

	public void checkPayment(String communityID, String subject, String desc,
			String orderID, String merchantId, String orderAmount, String paymentType, String companyID,String checkOrder,
			final DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler);

	public void confirmPayment(String communityID, String orderID, String paymentType,
			final DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler);

}
