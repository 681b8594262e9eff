/*
 * Checks a version server for an app update and tracks an update notice time window in the app
 * cache. checkUpdateInMain sends a blocking GET carrying app and device details as query
 * parameters and turns a successful JSON reply into an UpdateBean. keepUpdate stores that bean's
 * notice start and end times. checkIsUpdate reads them back to decide whether the notice window is
 * open, and clears them once it has passed.
 */
package com.cydetia.mobile.android.framework.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateUtil
{
    /**
     * Returns null on any exception or on a status other than 200 or 201. A blank body yields an
     * empty bean.
     */
    public static UpdateBean checkUpdateInMain(Context context)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            builder.append(BaseConfiguration.getVersionHost(context));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cVersion", PhoneUtil.getAppVersion(context));
            map.put("app", BaseConfiguration.getAppCode(context));
            map.put("cType", "2");
            map.put("deviceBrand", Build.MANUFACTURER);
            map.put("deviceType", PhoneUtil.getModel());
            map.put("deviceArch", PhoneUtil.getRuntimeAbi());
            map.put("osVersion", PhoneUtil.getVersion());
            map.put("specificCheck", true);
            SharedPreferences saredPre = PreferenceManager.getDefaultSharedPreferences(context);
            map.put("webviewVersion", saredPre.getString("webViewVersion", ""));
            map.put("xwalkVersion", saredPre.getString("xwalkViewVersion", ""));
            String url = "";
            if (map.size() > 0)
            {
                // Build the query string and drop the trailing '&'
                builder.append("?");
                for (Map.Entry<String, Object> entry : map.entrySet())
                {
                    // Values go in without URL encoding, and HashMap iteration order is
                    // unspecified, so parameter order in the URL can vary; e.g.
                    // "host?cType=2&app=X&" is trimmed to "host?cType=2&app=X".
                    builder.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
                url = builder.substring(0, builder.length() - 1);
            }
            else
            {
                url = builder.toString();
            }

            // Only spaces are escaped, so a model "A B" becomes "A%20B"; other reserved characters
            // pass through as they are.
            url = url.replace(" ", "%20");
            Logger.D("UpdateUtil", url);
            Request request = new Request.Builder().url(url).build();
            Call call = HttpClientFactory.getInstance(20).newCall(request);
            // execute blocks the calling thread until a response arrives or the call fails; a
            // failure is caught below and yields null.
            Response response = call.execute();

            int resultCode = response.code();
            if (resultCode == 200 || resultCode == 201)
            {
                UpdateBean config = null;
                String jsonStr = response.body().string();
                if (jsonStr == null)
                {
                    return null;
                }
                Logger.D("UpdateUtil", jsonStr);
                config = new UpdateBean();
                if (!StringUtil.isBlank(jsonStr))
                {
                    JSONObject obj = new JSONObject(jsonStr);
                    config.errorCode = obj.getInt("errorCode");
                    // A nonzero errorCode keeps the bean holding only that code; only code 0
                    // replaces it with the bean parsed from "content".
                    if (config.errorCode == 0)
                    {
                        config = JSONUtil.parseJSON(obj.getJSONObject("content").toString(), UpdateBean.class);
                    }
                }
                return config;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Passing null stores empty strings, which checkIsUpdate treats as no notice window.
     */
    public static void keepUpdate(Context context, UpdateBean bean)
    {
        if (bean == null)
        {
            CacheAppData.keep(context, "noticeStartTime", "");
            CacheAppData.keep(context, "noticeEndTime", "");
        }
        else
        {
            CacheAppData.keep(context, "noticeStartTime", bean.noticeStartTime);
            CacheAppData.keep(context, "noticeEndTime", bean.noticeEndTime);
        }
    }

    /**
     * Both bounds are exclusive. With start 10:00 and end 12:00, now 11:00 gives true, now 09:00
     * gives false and keeps the window, and now 13:00 clears the window and gives false.
     */
    public static boolean checkIsUpdate(Context context)
    {
        try
        {
            String noticeStartTimeStr = CacheAppData.read(context, "noticeStartTime");
            String noticeEndTimeStr = CacheAppData.read(context, "noticeEndTime");
            if (StringUtil.isNotEmpty(noticeStartTimeStr) && StringUtil.isNotEmpty(noticeEndTimeStr))
            {
                Date nowDate = new Date();
                Date noticeStartDate = DateUtil.parse(noticeStartTimeStr);
                Date noticeEndDate = DateUtil.parse(noticeEndTimeStr);
                // The time exactly at start or end matches neither branch, so it returns false
                // without clearing.
                if (nowDate.after(noticeStartDate) && nowDate.before(noticeEndDate))
                {
                    return true;
                }
                else if (nowDate.after(noticeEndDate))
                {
                    // Notice window has passed, clear it
                    keepUpdate(context, null);
                }
            }
        }
        catch (Exception e)
        {
        }
        // Also reached when either stored time is empty or parsing throws, since the catch ignores
        // the error.
        return false;
    }
}
