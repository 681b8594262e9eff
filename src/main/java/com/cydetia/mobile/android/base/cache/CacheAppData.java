/*
 * Keeps device-wide settings in one private SharedPreferences file. The file is reached through a
 * singleton bound to the application context or through static helpers that open it on each call.
 * Both paths use the same file, so a value kept one way reads back the other way. Every write uses
 * commit(), which blocks until the value is on disk. readDeviceID builds on these helpers to give
 * a stable device identifier.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 应用级缓存（SharedPreferences），保存服务地址、开关等与用户无关的数据
 */
public class CacheAppData {

    private static final String DEVICE_ID = "deviceID";

    /**
     * Created once in getInstance and kept for the life of the process.
     */
    private static CacheAppData instance;

    private SharedPreferences sp;

    private CacheAppData(Context context) {
        sp = preferences(context);
    }

    public static synchronized CacheAppData getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so an activity passed in is
            // not held by this static singleton.
            instance = new CacheAppData(context.getApplicationContext());
        }
        return instance;
    }

    public String read(String key) {
        return sp.getString(key, null);
    }

    public String read(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void keep(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        // callers without a context yet (an activity's attachBaseContext) read the application's store
        if (context == null) {
            // Requires DJUtil.init to have run first; otherwise there is no application to fall
            // back on.
            context = DJUtil.application();
        }
        return context.getSharedPreferences(BaseConstant.CACHE_APP_DATA, Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key) {
        return read(context, key, null);
    }

    public static String read(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void keep(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static int readInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void keepInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void keepBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static long readLong(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    public static void keepLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).commit();
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }

    /**
     * 设备标识：首次读取时取系统的 ANDROID_ID（取不到则生成UUID）并保存，之后保持不变
     */
    public static synchronized String readDeviceID(Context context) {
        // Synchronized so that two concurrent first calls cannot store two different identifiers.
        // Once a value is saved it wins on every later call.
        String deviceID = read(context, DEVICE_ID);
        if (StringUtil.isBlank(deviceID)) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtil.isBlank(deviceID)) {
                // The UUID fallback is saved as well, so the device keeps the same identifier
                // across restarts until the app data is cleared.
                deviceID = UUIDUtil.getUUID();
            }
            keep(context, DEVICE_ID, deviceID);
        }
        return deviceID;
    }
}
