/*
 * Static helpers that read the app version, device build values, screen size, free internal
 * storage and density conversion. Every call reads the current values; nothing is cached.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * 手机及应用信息
 */
public class PhoneUtil {

    /**
     * 应用版本名称（versionName）
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any lookup failure yields null.
            return null;
        }
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * CPU架构
     */
    public static String getRuntimeAbi() {
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return null;
    }

    /**
     * 屏幕分辨率，格式 宽x高
     */
    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 内部存储剩余空间（字节）
     */
    public static long getRemainMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Returns the bytes available to the app on the data partition.
        return stat.getAvailableBytes();
    }

    /**
     * 是否平板（屏幕尺寸为 large 及以上）
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 4 dp at
        // density 2.625 is 10.5, which gives 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
