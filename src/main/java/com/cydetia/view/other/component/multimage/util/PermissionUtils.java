/*
 * Static checks of whether device location is turned on, each reading a different system source:
 * the location mode setting, the allowed-providers string, or the GPS and network provider states.
 */
package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class PermissionUtils {

    public PermissionUtils() {
    }

    public static boolean isLocationEnabled(Context context) {
        // From API 19 the LOCATION_MODE setting decides: any mode other than off counts as
        // enabled, and a missing setting gives false. Older releases count location as on when the
        // allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static boolean isLocationEnabled2(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is enabled.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }


    public static boolean isGPSProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts here, so network-only location gives false.
        boolean hasGPS = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return hasGPS;
    }

}
