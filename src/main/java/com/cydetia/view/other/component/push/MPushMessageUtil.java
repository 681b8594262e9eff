/*
 * Wraps JPush setup, alias handling and push-token registration behind static methods. The chosen
 * supplier type is kept both in the static pushType field and in the cache, and decides whether
 * JPush calls run and which ID serves as the push token. Token upload retries through a
 * caller-supplied Handler, and a cached PUSH_USER_TOKEN stops further uploads. clearDevice deletes
 * the alias on the JPush server and sets it again when that delete returns 200.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MPushMessageUtil {
    /**
     * Sequence numbers passed to the JPush alias calls; JPush returns them in its alias callback
     * so results can be matched to requests.
     */
    public static final int ALIAS_SEQUENCE = 10001;
    public static final int ALIAS_DELETE_SEQUENCE = 10002;
    public static final int ALIAS_GET_SEQUENCE = 10003;

    private static String pushType;

    /**
     * Uses the supplier from memory or cache, defaulting to JPush.
     */
    public static void initPush(Context context) {
        initPush(context, getPushType());
    }

    public static void initPush(Context context, String type) {
        // Every type except PUSH_SUPPLIER_BAIDU starts JPush and resumes it if stopped; the type
        // is recorded either way.
        if (!MPushConstant.PUSH_SUPPLIER_BAIDU.equals(type)) {
            JPushInterface.init(context);
            if (JPushInterface.isPushStopped(context)) {
                JPushInterface.resumePush(context);
            }
        }
        setPushType(type);
    }

    public static void stopPush(Context context) {
        stopPush(context, getPushType());
    }

    public static void stopPush(Context context, String type) {
        // The JPush alias is removed only for non-PUSH_SUPPLIER_BAIDU types, while the server
        // device removal runs for any type with a cached token.
        if (!MPushConstant.PUSH_SUPPLIER_BAIDU.equals(type)) {
            JPushInterface.deleteAlias(context, ALIAS_DELETE_SEQUENCE);
        }
        String token = DJCacheUtil.read(MPushConstant.PUSH_USER_TOKEN, "");
        if (!StringUtil.isEmpty(token)) {
            ServiceFactory.getPushService(context).removePushDevice(token, null);
        }
    }

    public static void setAlias(Context context) {
        // No alias is set when no person ID is stored.
        String alias = DJCacheUtil.readPersonID();
        if (StringUtil.isNotBlank(alias)) {
            // 别名API
            JPushInterface.setAlias(context, ALIAS_SEQUENCE, alias);
        }
    }

    public static void getAlias(Context context) {
        JPushInterface.getAlias(context, ALIAS_GET_SEQUENCE);
    }

    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, ALIAS_SEQUENCE);
    }

    public static String getPushUserID(Context context) {
        // Reads the pushType field directly rather than getPushType(), so before initPush or
        // setPushType runs it is null and the JPush registration ID is returned.
        return getPushUserID(context, pushType);
    }

    public static String getPushUserID(Context context, String type) {
        return MPushConstant.PUSH_SUPPLIER_BAIDU.equals(type) ?
                PushCacheManager.getInstance(context).getBDUserID() :
                JPushInterface.getRegistrationID(context);
    }

    public static void pushSetAlias(Context context, Handler handler) {
        // Posts MSG_PUSH_ALIAS with the person ID as obj only while KEEP_USER_ALIAS is false; this
        // method never sets that flag.
        boolean isSent = DJCacheUtil.readBoolean(context, MPushConstant.KEEP_USER_ALIAS, false);
        if (!isSent) {
            String alias = DJCacheUtil.readPersonID();
            if (StringUtil.isNotBlank(alias))
                handler.sendMessage(handler.obtainMessage(MPushConstant.MSG_PUSH_ALIAS,
                        alias));
        }
    }

    public static void registPushService(final Context context, final Handler mHandler) {
        // Any cached token means the device is already registered, so nothing is sent.
        if (DJCacheUtil.read(MPushConstant.PUSH_USER_TOKEN) != null) return;

        String pushToken = null;
        try {
            pushToken = getPushUserID(context);
        } catch (Exception e) {
            Log.e("push", "Failed to get push token", e);
        }
        // An empty ID schedules MSG_PUSH_TOKEN on the handler after PUSH_DELAYED_TIME, 30000 ms.
        if (StringUtil.isEmpty(pushToken)) {
            Log.i("push", "Failed to get push token. Try again after 1min.");
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MPushConstant.MSG_PUSH_TOKEN), MPushConstant.PUSH_DELAYED_TIME);
            return;
        }
        final String token = pushToken;
        ServiceFactory.getPushService(context).addPushDevice(pushToken, new DataCallbackHandler<Void, Void, Void>() {
            @Override
            public void onSuccess(Void parameter) {
                super.onSuccess(parameter);
                Logger.E("push", "push token regisiter success");
                // Caching the token only on success makes later calls return early at the check
                // above.
                DJCacheUtil.keep(MPushConstant.PUSH_USER_TOKEN, token);
            }

            @Override
            public void onError(AppException e) {
                Log.i("push", "Failed to push token to server. Try again after 1min.");
                // Server errors schedule the same 30000 ms retry message.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MPushConstant.MSG_PUSH_TOKEN), MPushConstant.PUSH_DELAYED_TIME);
                super.onError(e);
            }
        });
    }

    /**
     * Uploads a token supplied by the caller; unlike the Handler overload, a failure is not
     * retried.
     */
    public static void registPushService(final Context context, final String pushToken) {
        if (DJCacheUtil.read(MPushConstant.PUSH_USER_TOKEN) != null) return;

        ServiceFactory.getPushService(context).addPushDevice(pushToken, new DataCallbackHandler<Void, Void, Void>() {
            @Override
            public void onSuccess(Void parameter) {
                super.onSuccess(parameter);
                Logger.E("push", "push token regisiter success");
                DJCacheUtil.keep(MPushConstant.PUSH_USER_TOKEN, pushToken);
            }
        });
    }

    public static String getPushType() {
        // Memory wins over the cache; the cached value is not copied into pushType here.
        if (pushType != null) return pushType;
        return DJCacheUtil.read(MPushConstant.PUSH_SUPPLIER_TYPE, MPushConstant.PUSH_SUPPLIER_DEFAULT);
    }

    public static void setPushType(String type) {
        // null falls back to the JPush default before being stored in memory and cache.
        if (type == null) type = MPushConstant.PUSH_SUPPLIER_DEFAULT;
        pushType = type;
        DJCacheUtil.keep(MPushConstant.PUSH_SUPPLIER_TYPE, type);
    }

    public static void clearDevice(final Context context) {
        // Runs the HTTP DELETE off the main thread and reports the status code, or 0 when the
        // request throws IOException.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                String alias = DJCacheUtil.readPersonID();
                OkHttpClient client = HttpClientFactory.getInstance(20);
                Request.Builder builder = new Request.Builder();
                builder.url("https://device.jpush.cn/v3/aliases/" + alias);
                builder.addHeader("Accept", "application/json");
                String appKey = context.getResources().getString(R.string.jpush_key);
                String secret = context.getResources().getString(R.string.jpush_secret);
                String myStr = appKey + ":" + secret;
                // The Basic auth value is Base64 of appKey:secret; Base64.DEFAULT wraps output
                // with newlines, which a header value must not contain, so they are stripped.
                String encode = Base64.encodeToString(myStr.getBytes(), Base64.DEFAULT).replace("\n", "");
                String Authorization = "Basic " + encode;
                builder.addHeader("Authorization", Authorization);
                Request request = builder.delete().build();
                try {
                    Response response = client.newCall(request).execute();
                    return response.code();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Only a 200 reply sets the alias again from the stored person ID; any other code
                // or 0 leaves it unset.
                if (200 == integer) {
                    setAlias(context);
                }
                super.onPostExecute(integer);
            }
        }.execute();
    }
}
