/*
 * Callbacks for a share: success (with or without a flag), failure with a message, or
 * cancellation.
 */
package com.cydetia.view.share;

/**
 * Outcome of one share to a platform.
 */
public interface IShareListener {

	public void onSuccess();

	public void onSuccess(boolean arg);

	public void onFail(String err);

	public void onCancle();

}
