/*
 * Declares two blocking payment calls: a check carrying the full order details, and a confirm by
 * community, order and payment type.
 */
package com.cydetia.view.pay.provider;

import com.cydetia.mobile.esn.model.common.MReturnData;

public interface PaymentProvider {

	public MReturnData<String> checkPayment(String communityID, String subject, String desc,
			String orderID, String merchantId, String orderAmount, String paymentType, String companyID,String checkOrder);

	public MReturnData<String> confirmPayment(String communityID, String orderID, String paymentType);

}
