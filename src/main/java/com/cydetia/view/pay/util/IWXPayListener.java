/*
 * Callbacks for the result of a payment: success, failure with a message, or cancellation.
 */
package com.cydetia.view.pay.util;

/**
 * Outcome of a WeChat payment, reported by WXPayEntryActivity.
 */
public interface IWXPayListener {

	public void onSuccess();

	public void onFail(String err);

	public void onCancle();

}
