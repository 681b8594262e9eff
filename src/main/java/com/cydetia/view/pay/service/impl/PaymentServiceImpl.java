/*
 * Wraps each provider call in an MAsyncTask built with the caller's handler, so the result is
 * delivered to the handler rather than returned to the caller. Inside doBackground, each method
 * looks up the payment provider from ProviderFactory and makes the matching blocking call. The
 * parameters are final because the anonymous task captures them.
 */
package com.cydetia.view.pay.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.pay.service.PaymentService;

public class PaymentServiceImpl extends BaseService implements PaymentService {

    public PaymentServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void checkPayment(final String communityID, final String subject, final String desc,
                             final String orderID, final String merchantId, final String orderAmount, final String paymentType, final String companyID,
                             final String checkOrder,
                             DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler) {

        // A fresh task is created and started for every call, so repeated calls produce
        // independent requests.
        new MAsyncTask<Void, Void, MReturnData<String>>(handler) {
            protected MReturnData<String> doBackground(Void... params) {
                // The provider is fetched on each run with the service's mContext rather than
                // cached. Its return value, including null, becomes the task's result.
                return ProviderFactory.getPaymentProvider(mContext).checkPayment(communityID, subject, desc,
                        orderID, merchantId, orderAmount, paymentType, companyID, checkOrder);
            }
        }.execute();
    }

    @Override
    public void confirmPayment(final String communityID, final String orderID, final String paymentType,
            DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler) {

        new MAsyncTask<Void, Void, MReturnData<String>>(handler) {
            protected MReturnData<String> doBackground(Void... params) {
                // This follows the same pattern as the check, forwarding only the three confirm
                // arguments.
                return ProviderFactory.getPaymentProvider(mContext).confirmPayment(communityID, orderID, paymentType);
            }
        }.execute();
    }

}
