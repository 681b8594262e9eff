// Stand-in for the JPush SDK's WakedResultReceiver (not served by any registry): told how the app was woken.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
	public static final String EXTRA_WAKE_TYPE = "cn.jpush.android.WAKE_TYPE";

	@Override
	public void onReceive(Context context, Intent intent) {
		onWake(intent.getIntExtra(EXTRA_WAKE_TYPE, 0));
	}

	public void onWake(int wakeType) {
	}
}
