/*
 * Callback for an authorization flow: a code on success, or cancellation.
 */
package com.cydetia.view.other.libs.wxlogin.listener;

/**
 * 微信授权结果
 */
public interface IWXBindListener {
	void onBinded(String code);

	void onCancel();
}
