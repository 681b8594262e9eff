/*
 * Reacts to a connectivity broadcast by checking, when the im_switch feature is on, whether a
 * network is active and then reading the cached token.
 */
package com.cydetia.view.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.drarenor.img.cloud.alibaba.R;

public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Returns at once when the feature flag is off, so neither the network check nor the token
        // read runs.
        if (!Configuration.isSupport(context, R.string.im_switch)) {
            return;
        }

        if (NetworkUtil.checkNetActive(context)) {
            String token = DJCacheUtil.readToken();

            if (!StringUtil.isEmpty(token)) {
            }

        }

    }
}
