/*
 * Records a driving track from AMap location fixes. onStartCar loads the saved point list and
 * default thresholds, then starts a continuous high-accuracy client under a partial wake lock.
 * Each fix goes to LocationListener, which drops implausible speeds, keeps only points farther
 * than the distance interval from the last kept one, prunes jitter with selectData and rewrites
 * the whole list to the per-person cache. With a non-empty driveID, each kept point and each
 * failed fix is also written as a row of the DriveCar SQLite table. stopLocation ends updates,
 * releases the lock and clears the in-memory list, which the next fix reloads from cache.
 */
package com.cydetia.view.main.service;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.util.CrosswalkManager;
import com.cydetia.view.main.util.CarUtils;
import com.cydetia.view.main.util.PowerManagerUtil;
import com.cydetia.view.main.util.WifiAutoCloseDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarLocationUtils {

    /**
     * Single process-wide instance; it keeps the first Context it was given.
     */
    private static CarLocationUtils mCarLocationUtils;
    private Context mContext;
    private AMapLocationClient mLocationClient;
    private LocationListener mLocationListener = new LocationListener();
    private AMapLocationClientOption mLocationOption;
    private PowerManager.WakeLock mWl;
    /**
     * 上一次设置的位置
     */
    private LatLng mLatLngLast;
    /**
     * Time of the last kept point, or of the last initData call; it starts the span used for the
     * computed speed.
     */
    private long mTimeLast = 0;
    /**
     * The threshold strings are parsed with Integer.parseInt on every fix, so they must hold whole
     * numbers; initData resets blank values to their defaults.
     */
    public String mDistanceInterval = "50";//距离间隔
    /**
     * Upper speed bound, compared both with distance over elapsed whole seconds and with the speed
     * reported by the fix.
     */
    public String mCarSpeed = "50";//车速过滤
    /**
     * Seconds between fixes; it is applied to the client only when driveID is empty.
     */
    public String mTimeInterval = "5";//时间间隔
    /**
     * When true, the first stored point keeps the fix's address; later kept points always store
     * it.
     */
    public boolean isAddress = false;
    /**
     * Track points in order, each a map with lat, lon, addr and timesTamp. It is null after
     * stopLocation until initData reloads it.
     */
    private List<Map> mList = null;
    /**
     * Last pointID written to DriveCar. It is incremented before every insert, so starting from 1
     * the first row gets pointID 2.
     */
    public int count = 1;
    /**
     * A non-empty value turns on DriveCar rows and leaves the client's own interval in place of
     * mTimeInterval.
     */
    public String driveID = "";
    private IWifiAutoCloseDelegate mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();

    private CarLocationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Lazy double-checked creation, locking on CrosswalkManager.class; later calls ignore their
     * context argument.
     */
    public static CarLocationUtils getInstance(Context context) {
        if (mCarLocationUtils == null) {
            synchronized (CrosswalkManager.class) {
                if (mCarLocationUtils == null) {
                    mCarLocationUtils = new CarLocationUtils(context);
                }
            }
        }
        return mCarLocationUtils;
    }

    /**
     * initData must run first so that the wake lock exists before startCarLocation acquires it.
     */
    public void onStartCar() {
        initData();
        startCarLocation();
    }

    private void initData() {
        // The wake lock and the delegate setup are created once, on the first call only.
        if (mWl == null) {
            mWifiAutoCloseDelegate.initOnServiceStarted(mContext);
            PowerManager pm = (PowerManager) mContext.getSystemService(mContext.POWER_SERVICE);
            mWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bright");
        }
        // The cache holds one JSON object whose key is the person ID and whose value is the point
        // list, in the shape the listener writes.
        String personData = CacheAppData.read(mContext, "saveDrivingCarData" + DJCacheUtil.readPersonID());
        if (StringUtil.isNotEmpty(personData)) {
            Map jsonMap = JSONUtil.parseJSON(personData, Map.class);
            mList = (List<Map>) jsonMap.get(DJCacheUtil.readPersonID());
        }
        if (mList == null) {
            mList = new ArrayList<Map>();
        } else {
            if (mList.size() > 0) {
                Map map = mList.get(mList.size() - 1);
                // A point at 0,0 is not restored as the last position, so the next fix is stored
                // unfiltered as a first point.
                if ((Double) map.get("lat") > 0 || (Double) map.get("lon") > 0) {
                    mLatLngLast = new LatLng((Double) map.get("lat"), (Double) map.get("lon"));
                }
            }
        }
        // Resetting the clock here means the first computed speed after a restart covers only the
        // time since this call.
        mTimeLast = System.currentTimeMillis();
        if (StringUtil.isBlank(mDistanceInterval)) {
            mDistanceInterval = "50";
        }
        if (StringUtil.isEmpty(driveID)) {
            if (StringUtil.isBlank(mTimeInterval)) {
                mTimeInterval = "5";
            }
        }
        if (StringUtil.isBlank(mCarSpeed)) {
            mCarSpeed = "50";
        }
    }

    public void startCarLocation() {
        // On a restart the running client is stopped first. stopLocation also nulls mList, which
        // the first fix then reloads through initData.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(DJUtil.application());
        } else {
            stopLocation();
        }
        if (mWl != null) {
            // The lock is not reference counted, so repeated acquire calls are all undone by the
            // single release in stopLocation.
            mWl.setReferenceCounted(false);
            mWl.acquire();
            Logger.D("CarLocationService", "唤醒锁 拿到了...");
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setGpsFirst(true);
        mLocationOption.setNeedAddress(true);
        // The client delivers continuous fixes with its location cache off, so every callback
        // carries a new reading.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setLocationCacheEnable(false);
        if (StringUtil.isEmpty(driveID)) {
            if (StringUtil.isBlank(mTimeInterval)) {
                mTimeInterval = "5";
            }
            // Converts seconds to milliseconds, e.g. the default "5" gives 5000 ms.
            mLocationOption.setInterval(Integer.parseInt(mTimeInterval) * 1000);//定位间隔时间，单位毫秒
        }
        mLocationClient.setLocationOption(mLocationOption);
        // Turns on background location, using the notification built by CarUtils under
        // NotiService.NOTI_ID.
        mLocationClient.enableBackgroundLocation(NotiService.NOTI_ID, CarUtils.buildNotification(mContext));
        Logger.D("CarLocationService", "开始定位了...");
        mLocationClient.startLocation();
    }

    /**
     * 行程(driveID)的定位点：应用目录下 DRIVE_CAR_DB.db 的 DriveCar 表
     */
    public static SQLiteDatabase driveDB() {
        // Each call opens a new connection, and callers close it after their insert. The columns
        // after pointID have no declared type, so they hold whatever the insert supplies.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(FilePathUtil.getAppFileFolder(), "DRIVE_CAR_DB.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS DriveCar (driveID TEXT, pointID INTEGER, lon, lat, time, note)");
        return db;
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.disableBackgroundLocation(true);
            mLocationClient.stopLocation();
        }
        // Dropping the list makes the next fix call initData, so the points are reloaded from
        // cache rather than kept in memory.
        mList = null;
        if (mWl != null) {
            mWl.release();
            Logger.D("CarLocationService", "唤醒锁 释放了...");
        }
    }

    /**
     * Handles every fix from the client; all the state it reads and changes lives in the outer
     * instance.
     */
    public class LocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            Date date = new Date(System.currentTimeMillis());
            // Gives a 14-digit local timestamp, which the inserts write unquoted into the time
            // column.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeNow = simpleDateFormat.format(date);

            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // Restores state after stopLocation nulled the list or after a threshold was
                    // emptied.
                    if (mContext == null || mList == null || StringUtil.isEmpty(mDistanceInterval) || StringUtil.isEmpty(mCarSpeed)) {
                        initData();
                    }
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // The first point of a track is stored without any filtering. Its address is
                    // kept only when isAddress is set, and no DriveCar row is written for it.
                    if (mLatLngLast == null || mList.size() < 1) {
                        mLatLngLast = latLng;

                        Map jsonMap = new HashMap();
                        Map secData = new HashMap();
                        secData.put("lon", mLatLngLast.longitude);
                        secData.put("lat", mLatLngLast.latitude);
                        secData.put("addr", isAddress ? amapLocation.getAddress() : "");
                        secData.put("timesTamp", System.currentTimeMillis());
                        mList.add(secData);
                        jsonMap.put(DJCacheUtil.readPersonID(), mList);
                        jsonMap.put("errorCode", amapLocation.getErrorCode());
                        CacheAppData.keep(mContext, "saveDrivingCarData" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(jsonMap));
                        return;
                    }
                    // Straight-line metres from the last kept point to this fix, truncated to int
                    // for the threshold check below.
                    float distance = AMapUtils.calculateLineDistance(mLatLngLast, latLng);
                    int distaneLast = (int) distance;
                    //时间差
                    long timeNew = System.currentTimeMillis();
                    // Measured from the last kept point, not from the last fix, so rejected fixes
                    // lengthen the span.
                    long timeDif = timeNew - mTimeLast;
                    // Speed is metres over whole seconds. 300 m after 10000 ms gives 30, below the
                    // default 50, so the fix passes; 600 m gives 60, and the fix is dropped
                    // without changing any state.
                    if (timeDif > 0) {
                        //每秒移动的米数
                        float carSpeed = distance / (timeDif / 1000);
                        //TODO: 一定需要速度过滤吗，判断返回速度
                        if (carSpeed > Integer.parseInt(mCarSpeed)) {
                            return;
                        }
                    }

                    // Also drops fixes whose own reported speed exceeds the same limit.
                    if (amapLocation.getSpeed() > Integer.parseInt(mCarSpeed)) {
                        return;
                    }
                    // The test is strictly greater. With the default 50, a fix exactly 50 m away
                    // is skipped and mLatLngLast stays, so later distances are still measured from
                    // the older point.
                    if (distaneLast > Integer.parseInt(mDistanceInterval)) {
                        mLatLngLast = latLng;

                        Map jsonMap = new HashMap();
                        Map secData = new HashMap();
                        secData.put("lon", mLatLngLast.longitude);
                        secData.put("lat", mLatLngLast.latitude);
                        secData.put("addr", amapLocation.getAddress());
                        secData.put("timesTamp", System.currentTimeMillis());
                        mTimeLast = System.currentTimeMillis();
                        mList.add(secData);
                        // Pruning runs after the add, so the newest point may itself be removed;
                        // mLatLngLast still refers to this fix either way.
                        selectData();
                        // The full list is serialized on every kept point, replacing the cached
                        // value.
                        jsonMap.put(DJCacheUtil.readPersonID(), mList);
                        jsonMap.put("errorCode", amapLocation.getErrorCode());
                        CacheAppData.keep(mContext, "saveDrivingCarData" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(jsonMap));
                        if (StringUtil.isNotEmpty(driveID)) {
                            SQLiteDatabase db = driveDB();
                            // The foreground and background inserts differ only in the note text.
                            if (!isBackground(mContext)) {
                                count++;
                                // driveID is bound as a parameter, while pointID, the coordinates
                                // and the time are concatenated into the SQL as numbers.
                                db.execSQL("INSERT INTO DriveCar (driveID, pointID, lon, lat, time, note) VALUES (?," + count + "," + mLatLngLast.longitude + "," + mLatLngLast.latitude + "," + timeNow + ",'" + "success" + "')",
                                        new Object[]{driveID});
                                Logger.D("CarLocationService", "后台定位中..." + JSONUtil.toJSON(latLng));
                            } else {
                                count++;
                                db.execSQL("INSERT INTO DriveCar (driveID, pointID, lon, lat, time, note) VALUES (?," + count + "," + mLatLngLast.longitude + "," + mLatLngLast.latitude + "," + timeNow + ",'" + "success" + ",App in Background')",
                                        new Object[]{driveID});
                                Logger.D("CarLocationService", "后台定位中..." + JSONUtil.toJSON(latLng));
                            }
                            db.close();
                        }
                    }
                }
            }
            // Success and failure are both reported to the Wi-Fi delegate along with screen state
            // and a network flag. Fixes that were rejected as too fast or too close still count as
            // successes.
            if (amapLocation.getErrorCode() == 0) {
                mWifiAutoCloseDelegate.onLocateSuccess(mContext, PowerManagerUtil.getInstance()
                                .isScreenOn(mContext),
                        NetUtil.isMobileAva(mContext));
            } else {
                if (StringUtil.isNotEmpty(driveID)) {
                    SQLiteDatabase db = driveDB();
                    count++;
                    // Failure rows carry empty coordinates, the next pointID and the error code in
                    // the note column.
                    db.execSQL("INSERT INTO DriveCar (driveID, pointID, lon, lat, time, note) VALUES (?," + count + ",'','',"
                            + timeNow + "," + amapLocation.getErrorCode() + ")", new Object[]{driveID});
                    db.close();
                    Logger.D("CarLocationService", "后台定位中...定位失败错误码：" + amapLocation.getErrorCode());
                    mWifiAutoCloseDelegate.onLocateFail(mContext, amapLocation.getErrorCode(),
                            PowerManagerUtil.getInstance().isScreenOn(mContext),
                            NetUtil.isWifiCon(mContext));
                }
                Logger.D("CarLocationService", "后台定位中...定位失败错误码：" + amapLocation.getErrorCode());
                mWifiAutoCloseDelegate.onLocateFail(mContext, amapLocation.getErrorCode(),
                        PowerManagerUtil.getInstance().isScreenOn(mContext),
                        NetUtil.isWifiCon(mContext));
            }
        }
    }

    /**
     * Removes jitter from the end of the track by checking 3, then 4, then 5 points, with the
     * newest point as a. The first rule that fires removes points and returns, and any exception
     * is swallowed.
     */
    public void selectData() {
        try {
            if (mList.size() >= 3) {
                Map map_a = mList.get(mList.size() - 1);
                Map map_b = mList.get(mList.size() - 2);
                Map map_c = mList.get(mList.size() - 3);
                float d_ab = getDistance(map_a, map_b);
                float d_ac = getDistance(map_a, map_c);
                float d_bc = getDistance(map_b, map_c);
                // A value of -1 from getDistance means a point lacked usable coordinates, so
                // pruning stops.
                if (d_ac == -1) {
                    return;
                }
                // If the newest point is back within 5 m of the point two before it, the detour b
                // and the point a are dropped, leaving c last. For example, with b 60 m from c and
                // a 3 m from c, both b and a are removed.
                if (d_ac < 5) {
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    return;
                }
            }
            if (mList.size() >= 4) {
                Map map_a = mList.get(mList.size() - 1);
                Map map_b = mList.get(mList.size() - 2);
                Map map_c = mList.get(mList.size() - 3);
                Map map_d = mList.get(mList.size() - 4);
                float d_ab = getDistance(map_a, map_b);
                float d_ac = getDistance(map_a, map_c);
                float d_ad = getDistance(map_a, map_d);
                float d_bc = getDistance(map_b, map_c);
                float d_bd = getDistance(map_b, map_d);
                float d_cd = getDistance(map_c, map_d);
                if (d_ac == -1 || d_ad == -1) {
                    return;
                }
                // The 3-point rule has already passed, so only d_ad can fire here. If a has come
                // back within 5 m of d, then a, b and c are removed.
                if (d_ac < 5 || d_ad < 5) {
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    return;
                }
                // This fires when b lies more than 50 m from both a and c, a is nearer to c than
                // to b or d, and d is farther from a than from c. The three newest points are then
                // removed.
                if ((d_ab > d_ac) && (d_ad > d_ac) && (d_ad > d_cd) && (d_bc > 50) && (d_ab > 50)) {
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    return;
                }
            }
            if (mList.size() >= 5) {
                Map map_a = mList.get(mList.size() - 1);
                Map map_b = mList.get(mList.size() - 2);
                Map map_c = mList.get(mList.size() - 3);
                Map map_d = mList.get(mList.size() - 4);
                Map map_e = mList.get(mList.size() - 5);
                float d_ab = getDistance(map_a, map_b);
                float d_ac = getDistance(map_a, map_c);
                float d_ad = getDistance(map_a, map_d);
                float d_ae = getDistance(map_a, map_e);
                if (d_ac == -1 || d_ad == -1 || d_ae == -1) {
                    return;
                }
                // Only d_ae is new here. If a has come back within 5 m of e, the four newest
                // points are removed, leaving e last.
                if (d_ac < 5 || d_ad < 5 || d_ae < 5) {
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns -1 for a null map, or when lat or lon is missing or not a Double, because the
     * unboxing cast then throws. Callers treat -1 as unknown.
     */
    public float getDistance(Map map_a, Map map_b) {
        if (map_a == null || map_b == null) {
            return -1;
        }
        try {
            double lat_a = (double) map_a.get("lat");
            double lon_a = (double) map_a.get("lon");
            double lat_b = (double) map_b.get("lat");
            double lon_b = (double) map_b.get("lon");
            return AMapUtils.calculateLineDistance(new LatLng(lat_a, lon_a), new LatLng(lat_b, lon_b));
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Returns true only when this app's process is listed with an importance other than
     * foreground. If the process is not in the list, it returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                Log.i(context.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
