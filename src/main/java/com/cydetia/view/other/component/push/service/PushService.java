/*
 * Registers or removes a push device token, reporting completion through a DataCallbackHandler
 * rather than a return value or an exception.
 */
package com.cydetia.view.other.component.push.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Registers this device's push token with the server, or removes it.
 */
public interface PushService {

	public void addPushDevice(String deviceToken, DataCallbackHandler<Void, Void, Void> handler);

	public void removePushDevice(String deviceToken, DataCallbackHandler<Void, Void, Void> handler);

}
