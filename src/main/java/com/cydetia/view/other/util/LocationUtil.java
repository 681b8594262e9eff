/*
 * Asks LocationManager about the GPS and network providers; true if at least one is enabled, so
 * network-only location counts as on.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务
 */
public class LocationUtil {
	/**
	 * GPS 或网络定位是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
