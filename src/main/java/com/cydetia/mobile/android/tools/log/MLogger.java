/*
 * Collects usage statistics for an app session and hands each record to the log service obtained
 * from BaseServiceFactory. begin opens a session: through init it uploads or closes the previous
 * one, then writes a clientLog record of device, network and location data. end closes a session:
 * it first writes out the per-request counters gathered by http, then adds a clientLogEnd record.
 * In between, page timings and clicks become operationInfo records and errors become errorInfo
 * records. Three static maps hold shared state: start times per operation name, global fields
 * merged into every record, and request counters. begin, end and every record builder return early
 * when BaseConfiguration.getLogOpen is false.
 */
package com.cydetia.mobile.android.tools.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Build;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.model.mLog.RequestInfo;
import com.cydetia.mobile.android.framework.receiver.MLogFileReceiver;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计
 * 
 */
public class MLogger {
    
    public final static String MLOG_CACHE = "mlog_cache";
    /**
     * Key under which each record carries the current session ID. The private builders use the
     * same literal "logID".
     */
    private final static String COLUMN_ID = "logID";
    /**
     * Maps an operation name to its start timestamp. onStart fills it and onStop reads it. A later
     * onStart overwrites the entry for the same name, and no method here removes entries.
     */
    private static Map<String, String> startTimeMap = new HashMap<String, String>();
    /**
     * Fields copied into every record built by add. A record's own key of the same name overrides
     * the global value.
     */
    private static Map<String, Object> globalMap = new HashMap<String, Object>();
    /**
     * Maps a request name to its aggregated count and traffic. http fills it, and end empties it
     * after writing each entry out.
     */
    private static Map<String, RequestInfo> reqMap = new HashMap<String, RequestInfo>();

    /**
     * Not gated by getLogOpen. If the stored session was ended, its logs are uploaded. Otherwise
     * the unfinished session is closed with end(context, false), which writes an end record
     * without endTime.
     */
    public static void init(Context context) {
        if(MLogFile.isEnd(context)){
            BaseServiceFactory.getLogService(context).upload();
        }else{
            end(context, false);
        }
        // Must run after end, because end tags its records with the old session ID that it reads
        // from MLogFile.
        MLogFile.LogStart(context, UUIDUtil.getUUID());
    }

    public static void begin(Context context) {
        if (!BaseConfiguration.getLogOpen())
            return;
        init(context);
        // The clientLog record is keyed by the new session ID that init has just stored.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(COLUMN_ID, MLogFile.readLogID(context));
        map.put("userID", CacheUserData.getInstance().readPersonID());
        map.put("appID",
                BaseConfiguration.getAppCode(context));
        map.put("appVersion", PhoneUtil.getAppVersion(context));
        map.put("deviceID", CacheAppData.readDeviceID(context));
        map.put("deviceType", MLogConstant.DEVICE_TYPE.android.ordinal());
        map.put("model", PhoneUtil.getModel());
        map.put("systemName", Build.MANUFACTURER);
        map.put("systemVersion", PhoneUtil.getVersion());
        map.put("screenSize", PhoneUtil.getDisplayMetrics(context));
        map.put("network", NetworkUtil.getNetType(context).ordinal());
        map.put("carrier", NetworkUtil.getNetworkOperator(context));
        // Stored as text in the form "longitude,latitude".
        map.put("location", LocationService.getLongitude() + ","
                + LocationService.getLatitude());
        map.put("storageUsed", PhoneUtil.getRemainMemory());
        try {
            // Traffic is the app uid's received plus sent bytes as reported by TrafficStats. If
            // the package lookup throws, the record simply has no networkUsed key.
            ApplicationInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo;
            map.put("networkUsed",
                    TrafficStats.getUidRxBytes(info.uid)
                            + TrafficStats.getUidTxBytes(info.uid));
        } catch (Exception e) {
        }
        map.put("startTime", DateUtil.currentTimestampToString());
        add(context, MLogConstant.LOG_TYPE.clientLog.ordinal(), map);
    }

    public static void end(Context context) {
        end(context, true);
    }

    /**
     * Synchronized, so two concurrent calls cannot interleave their records or both flush reqMap.
     * When finish is false, as when called from init, the record has no endTime.
     */
    public static synchronized void end(Context context, boolean finish) {
        if (!BaseConfiguration.getLogOpen())
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(COLUMN_ID, MLogFile.readLogID(context));
        // An exception anywhere in this block skips the remaining fields and the reqMap flush. The
        // end record below is still written.
        try {
            ApplicationInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo;
            map.put("networkUsed",
                    TrafficStats.getUidRxBytes(info.uid)
                            + TrafficStats.getUidTxBytes(info.uid));
            if (finish)
                map.put("endTime", DateUtil.currentTimestampToString());
            map.put("location", LocationService.getLongitude() + ","
                    + LocationService.getLatitude());
            // Each aggregated request becomes its own requestInfo record before the end record, so
            // these records carry the closing session's ID. Clearing afterwards starts the next
            // session's counters from nothing.
            if (reqMap.isEmpty() == false) {
                for (Map.Entry<String, RequestInfo> entry : reqMap.entrySet()) {
                    RequestInfo info2 = entry.getValue();
                    request(context, entry.getKey(), info2.getRequestTime(),
                            info2.getNetworkUsed());
                }
                reqMap.clear();
            }

        } catch (Exception e) {
        }
        add(context, MLogConstant.LOG_TYPE.clientLogEnd.ordinal(), map);
        // Marks the session as ended, so the next init uploads it instead of closing it again.
        MLogFile.LogEnd(context);
    }

    /**
     * 记录活动开始时间
     * 
     * @param context
     */
    public static void onStart(Context context) {
        // The default operation name is the context's simple class name, which matches the default
        // used by the two-argument onStop.
        onStart(context, context.getClass().getSimpleName());
    }

    public static void onStart(Context context, String operationName) {
        startTimeMap.put(operationName, DateUtil.currentTimestampToString());
    }

    /**
     * 记录页面停留时间
     */
    public static void onStop(Context context, String communityID) {
        onStop(context, communityID, context.getClass().getSimpleName(), null,
                null);
    }

    public static void onStop(Context context, String communityID,
            String operationName) {
        onStop(context, communityID, operationName, null, null);
    }

    public static void onStop(Context context, String communityID,
            String operationName, String operationTag) {
        onStop(context, communityID, operationName, operationTag, null);
    }

    public static void onStop(Context context, String communityID,
            String operationName, String operationTag,
            Map<String, Object> extended) {
        // The start time comes from the matching onStart and is null if there was none for this
        // name. Example: onStart("Home") at T1 followed by onStop(..., "Home") at T2 gives one
        // view record with startTime T1 and endTime T2.
        operate(context, communityID, MLogConstant.OPERATION_TYPE.view.ordinal(),
                operationName, operationTag,
                startTimeMap.get(operationName),
                DateUtil.currentTimestampToString(), extended);
    }

    /**
     * 记录页面停留时间
     */
    public static void onPageBegin(Context context, String operationName) {
        onStart(context, operationName);
    }

    public static void onPageEnd(Context context, String communityID) {
        // Resolves to the four-argument onStop with a null operation name, so it pairs with
        // onPageBegin(context, null); HashMap accepts that null key.
        onStop(context, communityID, null, null);
    }

    public static void onPageEnd(Context context, String communityID,
            String operationName) {
        onStop(context, communityID, operationName, null);
    }

    public static void onPageEnd(Context context, String communityID,
            String operationName, String operationTag,
            Map<String, Object> extended) {
        onStop(context, communityID, operationName, operationTag, extended);
    }

    /**
     * 点击事件绑定
     */
    public static void onEvent(Context context, String communityID,
            String operationName) {
        onEvent(context, communityID, operationName, null, null);
    }

    public static void onEvent(Context context, String communityID,
            String operationName, String operationTag) {
        onEvent(context, communityID, operationName, operationTag, null);
    }

    public static void onEvent(Context context, String communityID,
            String operationName, String operationTag,
            Map<String, Object> extended) {
        // A click is a single moment, so startTime is now and endTime is null.
        operate(context, communityID, MLogConstant.OPERATION_TYPE.click.ordinal(),
                operationName, operationTag,
                DateUtil.currentTimestampToString(), null, extended);
    }

    /**
     * 记录服务端异常日志
     * 
     * @param context
     * @param appException
     */
    public static void onServerError(Context context,
            AppException appException) {
        onServerError(context, appException, null);
    }

    public static void onServerError(Context context,
            AppException appException, Map<String, Object> extended) {
        // Records only the error code and the exception ID; no stack trace is passed.
        onError(context, 0, appException.getErrorCode(),
                appException.getExceptionId(), null, null);
    }

    /**
     * 记录通用异常日志
     * 
     * @param context
     * @param errorType
     * @param errorCode
     * @param stackTrace
     */
    public static void onError(Context context, int errorType, int errorCode,
            String stackTrace) {
        onError(context, errorType, errorCode, null, stackTrace, null);
    }

    public static void onError(Context context, int errorType, int errorCode,
            String stackTrace, Map<String, Object> extended) {
        onError(context, errorType, errorCode, null, stackTrace, extended);
    }

    public static void onError(Context context, int errorType, int errorCode,
            String exceptionID, String stackTrace, Map<String, Object> extended) {
        // Errors with the e8000 code are dropped without writing a record.
        if (errorCode == ErrorCode.e8000.code())
            return;
        // The error page recorded is the context's simple class name.
        error(context, 0, context.getClass().getSimpleName(), errorCode,
                exceptionID, stackTrace, extended);
    }

    /**
     * 统计网络请求
     * 
     * @param context
     */
    public static void http(Context context, String key, long startTime,
            boolean success, Object requestParam) {
        http(context, key, startTime, 0, success, requestParam);
    }

    /**
     * Aggregates instead of writing a record. Each call adds one to the count for key and adds
     * networkUsed, cast to int, to its traffic. For example, two calls with 1000 and 500 give a
     * count of 2 and traffic of 1500. Not gated by getLogOpen.
     */
    public static void http(Context context, String key, long startTime,
            long networkUsed, boolean success, Object requestParam) {
        RequestInfo info;
        if (reqMap.containsKey(key)) {
            info = reqMap.get(key);
        } else {
            info = new RequestInfo();
            info.setNetworkUsed(0);
            info.setRequestTime(0);
            reqMap.put(key, info);
        }
        info.setRequestTime(info.getRequestTime() + 1);
        info.setNetworkUsed(info.getNetworkUsed() + (int) networkUsed);

    }

    /**
     * The value stays in every later record until removeGlobal is called for the key.
     */
    public static void putGlobal(String key, Object value) {
        globalMap.put(key, value);
    }

    public static void removeGlobal(String key) {
        globalMap.remove(key);
    }

    private static void operate(Context context, String communityID,
            int operationType, String operationName, String operationTag,
            String startTime, String endTime, Map<String, Object> extended) {
        if (!BaseConfiguration.getLogOpen())
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("logID", MLogFile.readLogID(context));
        map.put("operationType", operationType);
        map.put("operationName", operationName);
        map.put("operationTag", operationTag);
        map.put("communityID", communityID);
        map.put("userID", CacheUserData.getInstance().readPersonID());
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("extended", extended);
        add(context, MLogConstant.LOG_TYPE.operationInfo.ordinal(), map);
    }

    private static void error(Context context, int errorType, String errorPage,
            int errorCode, String exceptionID, String stackTrace,
            Map<String, Object> extended) {
        if (!BaseConfiguration.getLogOpen())
            return;
        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("logID", MLogFile.readLogID(context));
        errorMap.put("errorType", errorType);
        errorMap.put("errorPage", errorPage);
        errorMap.put("errorTime", DateUtil.currentTimestampToString());
        errorMap.put("errorCode", errorCode);
        errorMap.put("exceptionID", exceptionID);
        errorMap.put("stackTrace", stackTrace);
        errorMap.put("extended", extended);
        add(context, MLogConstant.LOG_TYPE.errorInfo.ordinal(), errorMap);
    }

    private static void request(Context context, String requestName,
            Integer requestTime, Integer networkUsed) {
        if (!BaseConfiguration.getLogOpen())
            return;
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("logID", MLogFile.readLogID(context));
        requestMap.put("requestName", requestName);
        requestMap.put("requestTime", requestTime);
        requestMap.put("networkUsed", networkUsed);
        add(context, MLogConstant.LOG_TYPE.requestInfo.ordinal(), requestMap);
    }

    private static void add(Context context, int typeValue,
            Map<String, Object> map) {
        if (!BaseConfiguration.getLogOpen())
            return;
        MLog mLog = new MLog();
        // The record type is the LOG_TYPE ordinal as text, so reordering that enum changes the
        // stored types.
        mLog.setType(String.valueOf(typeValue));
        Map<String, Object> value = null;
        // value stays null only when no map is passed and no globals are set. Globals are copied
        // first so that the caller's keys win on a collision.
        if (map != null || !globalMap.isEmpty()) {
            value = new HashMap<String, Object>();
            value.putAll(globalMap);
            if (map != null)
                value.putAll(map);
        }
        mLog.setValue(value);
        add(context, mLog);
    }

    private static void add(Context context, MLog mLog) {
        if (!BaseConfiguration.getLogOpen())
            return;
        // Every record built in this class reaches the log service through this call.
        BaseServiceFactory.getLogService(context).add(mLog);
    }

    /**
     * Passes whatever MLogQueue.get returns to MLogFileReceiver when StringUtil.isNotEmpty accepts
     * the list, and does nothing otherwise.
     */
    public static void toCache(Context context) {
        List<MLog> logs = MLogQueue.get();
        if (StringUtil.isNotEmpty(logs)) {
            MLogFileReceiver.addLog(context, logs);
        }
    }

}
