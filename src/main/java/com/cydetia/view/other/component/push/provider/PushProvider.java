/*
 * Registers or unregisters a device token on the server, reporting failure as AppException.
 */
package com.cydetia.view.other.component.push.provider;

import com.cydetia.android.base.exception.AppException;

/**
 * 推送设备在服务器上的登记与注销
 */
public interface PushProvider {

	public void addPushDevice(String deviceToken) throws AppException;

	public void removePushDevice(String deviceToken) throws AppException;
}
