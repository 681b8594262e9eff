/*
 * Callbacks this code drives: setup when the service first starts, then a success or failure
 * report after each fix, with screen and network state.
 */
package com.cydetia.view.main.service;

import android.content.Context;

public interface IWifiAutoCloseDelegate {

    void initOnServiceStarted(Context context);

    boolean isUseful(Context context);

    void onLocateFail(Context context, int errCode, boolean isBright, boolean hasWifi);

    void onLocateSuccess(Context context, boolean isBright, boolean hasWifi);

}
