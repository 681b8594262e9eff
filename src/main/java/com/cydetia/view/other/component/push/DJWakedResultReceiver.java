/*
 * Receives the push SDK's wake result and only defers to the parent.
 */
package com.cydetia.view.other.component.push;

import cn.jpush.android.service.WakedResultReceiver;

public class DJWakedResultReceiver extends WakedResultReceiver {
	@Override
	public void onWake(int i) {
		super.onWake(i);
	}
}
