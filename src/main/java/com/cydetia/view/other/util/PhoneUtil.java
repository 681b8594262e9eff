/*
 * Static helpers that query the device through Android system services: display density for dp and
 * px conversion, ActivityManager for the top task and per-process memory, and PackageManager for
 * the app version. Others read /proc/meminfo for total RAM, check Google Play services
 * availability and ask LocationManager for the most accurate last known fix. They keep no state;
 * getCurrentMenmoryInfo builds on getMemory, and the rest stand alone.
 */
package com.cydetia.view.other.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类作用描述 手机信息
 *
 */
public class PhoneUtil {

    /**
     * 根据手机的分辨率从dp的单位 转成为px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to nearest by adding 0.5 before truncation, e.g. 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, truncated to 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位 转成为dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse conversion with the same rounding, e.g. 5 px at density 1.5 gives 3.33 + 0.5 =
        // 3.83, truncated to 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getRunningActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one task, the most recent, and returns the class name of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        return rti.get(0).topActivity.getClassName();
    }

    public static String getCurrentVersion(Context context) {
        try {
            // Returns the version name of this app's own package; a NameNotFoundException is
            // printed and null is returned.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    // 装入APP信息
    public static class MemoryInfo {
        /**
         * Plain record filled by getMemory, one per running app process; memorySize is in kB.
         */
        int pid;
        String processName;
        int uid;
        int memorySize;
    }

    public static List<MemoryInfo> getMemory(Context context) {// 获取进程信息
        List<MemoryInfo> processMap = new ArrayList<MemoryInfo>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Entries keep the order returned by getRunningAppProcesses.
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = run.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo next = iterator.next();
            MemoryInfo memoryInfo = new MemoryInfo();
            memoryInfo.pid = next.pid;
            memoryInfo.uid = next.uid;
            memoryInfo.processName = next.processName;

            // One getProcessMemoryInfo call per process with a one-element pid array, so the first
            // result entry belongs to that pid.
            int[] ids = {memoryInfo.pid};
            android.os.Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(ids);
            int memSize = mi[0].dalvikPrivateDirty;// dalvik私有脏页内存,单位kB
            memoryInfo.memorySize = memSize;
            processMap.add(memoryInfo);
        }
        return processMap;
    }

    public static int getCurrentMenmoryInfo(Context context) {
        // Matches processes by name against the package name, the default name of an app's main
        // process, and returns its private dirty size in kB, or 0 when no process matches.
        List<MemoryInfo> processMap = getMemory(context);
        String name = context.getPackageName();
        Iterator<MemoryInfo> iterator = processMap.iterator();
        while (iterator.hasNext()) {
            MemoryInfo next = iterator.next();
            if (name.equals(next.processName)) {
                return next.memorySize;
            }
        }
        return 0;
    }

    /**
     * 读取/proc/meminfo第一行的总内存
     */
    public static long getTotalMemory(Context context) {
        long totalMemorySize = 0;

        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line is read; on Linux it is the MemTotal line, e.g. "MemTotal:
            // 3956480 kB" splits on whitespace into three parts, and part 1 divided by 1000 gives
            // 3956.
            String memoryLine = br.readLine();
            br.close();
            String[] arrayOfString = memoryLine.split("\\s+");
            for (String num : arrayOfString) {
                // Each token is logged with the whole line as the tag.
                Log.i(memoryLine, num + "\t");
            }
            totalMemorySize = Integer.valueOf(arrayOfString[1])
                    .intValue() / 1000;

        } catch (Exception e) {
            // Any failure, including a missing file or an unparsable number, is printed and 0 is
            // returned.
            e.printStackTrace();
        }
        return totalMemorySize;// 单位：兆
    }


    /**
     * 检查Google Play服务是否可用,不可用且用户可解决时弹出提示对话框
     *
     * @param context
     */
    public static boolean GoogleApiAvailability(Context context) {
        boolean flag = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Returns true only for SUCCESS; on a user-resolvable error it shows the library's error
        // dialog with request code 2404, which casts context to Activity, so callers on that path
        // must pass an Activity.
        int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (isAvailable != ConnectionResult.SUCCESS) {                            // failure
            if (googleApiAvailability.isUserResolvableError(isAvailable)) {
                Dialog dialogResolver =
                        googleApiAvailability.getErrorDialog((Activity) context, isAvailable, 2404);
                dialogResolver.show();
            }
        } else {                                                                // success
            flag = true;
        }
        return flag;
    }


    /**
     * get the last known location from all providers return best reverse
     * geocoded location or GPS data available
     *
     * @return
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Walks only enabled providers and keeps the fix with the smallest accuracy radius, e.g. a
        // 30 m network fix loses to an 8 m GPS fix; providers with no fix are skipped.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            // On API 23 and above, if neither fine nor coarse location is granted, the method
            // returns null before any provider is queried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        if (bestLocation == null) {
            return null;
        }
        return bestLocation;
    }

}
