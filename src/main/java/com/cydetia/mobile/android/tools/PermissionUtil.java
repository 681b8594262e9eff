/*
 * Checks runtime permissions and requests only the missing ones, returning true only when none are
 * missing. Results arrive through onRequestPermissionsResult, which splits them into granted and
 * denied lists for a single process-wide callback.
 */
package com.cydetia.mobile.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：verifyXxx 已授权时返回 true，否则发起申请并返回 false；
 * 申请结果由 BaseActivity.onRequestPermissionsResult 转到已注册的回调
 */
public class PermissionUtil {

    public static final int REQUEST_CAMERA = 2; // QrcodeScanActivity.onRequestPermissionsResult
    public static final int REQUEST_LOCATION = 6;
    public static final int REQUEST_RECORD_AUDIO = 4; // RecordActivity.onRequestPermissionsResult
    /**
     * The request code is how a result is matched to its verify call, so these codes must stay
     * distinct.
     */
    public static final int REQUEST_CALL_PHONE = 0x104;

    public interface onRequestPermissionsResultCallbacks {

        void onPermissionsGranted(int requestCode, List<String> perms, boolean fromUser);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean fromUser);
    }

    /**
     * Only one callback is held: registering another replaces it, and with none set, results are
     * dropped.
     */
    private static onRequestPermissionsResultCallbacks callbacks;

    public static void registerPermissionsCallBack(onRequestPermissionsResultCallbacks callBack) {
        callbacks = callBack;
    }

    public static boolean verifyCameraPermission(Activity activity) {
        return verify(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean verifyLocationPermissions(Activity activity) {
        return verify(activity, REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean verifyRecordAudioPermission(Activity activity) {
        return verify(activity, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean verifyCallPhonePermission(Activity activity) {
        return verify(activity, REQUEST_CALL_PHONE, Manifest.permission.CALL_PHONE);
    }

    private static boolean verify(Activity activity, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // Example: if fine location is granted but coarse is not, only coarse is requested with
        // code 6 and the method returns false. The caller then acts in the callback.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callbacks == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Names and results are paired by index up to the shorter array. A cancelled request, with
        // empty arrays, calls neither method.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            // A request for several permissions can end in both calls for the same code. fromUser
            // is always true here.
            callbacks.onPermissionsGranted(requestCode, granted, true);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, true);
        }
    }
}
