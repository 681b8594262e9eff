/*
 * Sends payment calls over HTTP through the inherited base provider. The check posts all nine
 * arguments to the configured check URL, while the confirm sends three arguments by GET to the
 * confirm URL. Each reply is parsed from JSON into MReturnData<String>. A null reply yields null,
 * so callers must handle that case.
 */
package com.cydetia.view.pay.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.pay.provider.PaymentProvider;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PaymentProviderHttpImpl extends BaseHttpProvider implements PaymentProvider {

	public PaymentProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnData<String> checkPayment(String communityID, String subject, String desc,
			String orderID, String merchantId, String orderAmount, String paymentType, String companyID,String checkOrder) {

		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("communityID", communityID);
		arguments.put("subject", subject);
		arguments.put("desc", desc);
		arguments.put("orderID", orderID);
		arguments.put("merchantId", merchantId);
		arguments.put("orderAmount", orderAmount);
		arguments.put("paymentType", paymentType);
		arguments.put("companyID", companyID);
		arguments.put("checkOrder", checkOrder);

		// The URL comes from Configuration, using the inherited mContext.
		String result = super.requestPost(Configuration.getPaymentCheckUrl(mContext), arguments);

		if (result != null) {
			// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds
			// an MReturnData<String> rather than a raw structure.
			return JSONUtil.parseJSON(result, new TypeToken<MReturnData<String>>() {
			}.getType());
		}

		return null;
	}

	@Override
	public MReturnData<String> confirmPayment(String communityID, String orderID, String paymentType) {

		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("communityID", communityID);
		arguments.put("orderID", orderID);
		arguments.put("paymentType", paymentType);

		// Unlike the check, the confirm uses GET, and the same argument map is handed to
		// requestGet.
		String result = super.requestGet(Configuration.getPaymentConfirmUrl(mContext), arguments);

		if (result != null) {
			return JSONUtil.parseJSON(result, new TypeToken<MReturnData<String>>() {
			}.getType());
		}

		return null;
	}

}
