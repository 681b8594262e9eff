/*
 * Sends GET and POST requests through a shared OkHttp client and turns each reply into a map. The
 * map holds the status code under "responseCode" and a body or error message under "res".
 * requestGet builds a query string from params. The map form of requestPost adds token, device and
 * locale fields, serialises them to JSON and passes them to the string form, which sends JSON or
 * form fields. Both paths check the network first, add device and locale headers and pass the
 * response to getResData. In a finally block they log the URL context, elapsed time, length,
 * success flag and the info map through MLogger.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.Exception.MError;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.GZipUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestGet
{
    /**
     * Shared by all callers without synchronisation; getResData sets it back to zero on every 200
     * or 201 reply.
     */
    static int errorCount = 0;
    
    /**
     * Returns the map built by getResData. Parameter encoding failures throw AppException e8001.
     * During the call a ConnectException becomes e3006 and any other failure becomes e8001. A
     * non-2xx status does not throw and is returned in the map.
     */
    @SuppressWarnings(
    { "rawtypes", "unchecked" })
    public static Map requestGet(final String url, Map<String, ? extends Object> params, Context context) throws AppException
    {
        Map map = null;

        // A null url and a missing network both end here, before any timing or logging starts.
        if (url == null || !NetUtil.checkNet(context))
        {
            throw new NetWorkNoFoundException();
        }
        Response response = null;
        int length = 0;
        long begin = new Date().getTime();
        Map<String, Object> info = new HashMap<String, Object>();
        // building http messages
        StringBuilder sb = new StringBuilder(url);
        String urlContext = null;
        boolean result = false;

        try
        {
            if (url.indexOf("?") == -1)
            {
                sb.append("?");
            }
            else if (!url.endsWith("?") && !url.endsWith("&"))
            {
                sb.append("&");
            }

            if (params != null && params.size() > 0)
            {
                try
                {
                    Set<?> set = params.entrySet();

                    for (Iterator<?> it = set.iterator(); it.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry) it.next();
                        sb.append(entry.getKey()).append("=");
                        // Blank strings and null values still produce "key=" with nothing after
                        // it, so the key is always sent.
                        if (entry.getValue() instanceof String)
                        {
                            if (!StringUtil.isBlank((String) entry.getValue()))
                            {
                                // Only String values are URL-encoded as UTF-8; numbers and other
                                // objects are appended through toString unchanged.
                                sb.append(URLEncoder.encode((String) (entry.getValue().toString()), "UTF-8"));
                            }
                        }
                        else
                        {
                            if (entry.getValue() != null)
                                sb.append(entry.getValue());
                        }

                        sb.append("&");
                    }
                }
                catch (Exception e)
                {
                    throw new AppException(ErrorCode.e8001, e);
                }
            }
            

            String fullUrl = sb.toString();
            fullUrl = fullUrl.substring(0, sb.length() - 1);
            
            info.put("url", fullUrl);

            try
            {
                Request.Builder request = new Request.Builder();
                request.addHeader("TransitionsAccept-Encoding", "gzip, deflate");

                if (StringUtil.isNotBlank(NetworkUtil.getDeviceId(context)))
                {
                    request.addHeader("deviceID", NetworkUtil.getDeviceId(context));
                }

                if (StringUtil.isNotBlank(android.os.Build.MODEL))
                {
                    request.addHeader("deviceType", android.os.Build.MODEL);
                }
                String language = CacheAppData.read(context, "language");

                if (StringUtil.isNotBlank(language))
                    request.addHeader("locale", language);
                // Keys and non-string values were not encoded, so spaces in them are turned into
                // %20 here before OkHttp parses the URL.
                request.url(fullUrl.replace(" ", "%20"));

                Request build = request.build();
                // Set before execute so the finally block can log it even when the call itself
                // fails.
                urlContext = BaseHttpProvider.getUrlContext(build.url().uri());
                
                response = HttpClientFactory.getInstance().newCall(build).execute();
                // OkHttp reports -1 here when the response has no known content length.
                length += response.body().contentLength();
                
            }
            catch (Exception e)
            {
                if (e instanceof ConnectException)
                {
                    throw new AppException(ErrorCode.e3006, e);
                }
                throw new AppException(ErrorCode.e8001, e);
            }

            int code = response.code();
            // Only 200 and 201 count as success for logging; other codes still reach getResData,
            // which returns them instead of throwing.
            result = (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) ? true
                    : false;
            map = getResData(response, info);
        }
        finally {
            // Runs after success and after every exception past the network check, so failed calls
            // are logged with result false and whatever urlContext and info were set by then.
            MLogger.http(context, urlContext, new Date().getTime() - begin, length, result, info);
        }
        return map;
    }


    /**
     * Fills in defaults only for keys the caller did not set, and blank values from config or
     * device are left out. version is always overwritten. A null map is replaced by a new one; a
     * non-null map from the caller is modified in place.
     */
    public static Map requestPost(final String url, Map<String, Object> map, Context context,
        final boolean isQuarkResult) throws AppException
    {
        if (map == null)
        {
            map = new HashMap<String, Object>();
        }
        // Unlike the other defaults, the token is put in without a blank check.
        if (!map.containsKey("access_token"))
            map.put("access_token", CacheUserData.getInstance().readToken());

        if (!map.containsKey("customID"))
        {
            String customID = BaseConfiguration.getCustomID(context);
            if (StringUtil.isNotBlank(customID))
            {
                map.put("customID", customID);
            }
        }

        if (!map.containsKey("locale"))
        {
            String language = CacheAppData.read(context, "language");
            if (StringUtil.isNotBlank(language))
            {
                map.put("locale", language);
            }
        }

        if (!map.containsKey("deviceType"))
        {
            String deviceType = android.os.Build.MODEL;
            if (StringUtil.isNotBlank(deviceType))
            {
                map.put("deviceType", deviceType);
            }
        }
        if (!map.containsKey("deviceID"))
        {
            String deviceID = NetworkUtil.getDeviceId(context);
            if (StringUtil.isNotBlank(deviceID))
            {
                map.put("deviceID", deviceID);
            }
        }

        map.put("version", PhoneUtil.getAppVersion(context));

        String body = JSONUtil.toJSON(map);

        return requestPost(url, body, context, isQuarkResult);
    }






    /**
     * Sends postString as JSON, or as form fields parsed from that JSON when isQuarkResult is
     * true. The length logged is the request body length, not the response length.
     */
    public static Map requestPost(final String url, String postString, Context context, final boolean isQuarkResult)
        throws AppException
    {
        Map map = null;

        if (url == null || !NetUtil.checkNet(context))
        {
            throw new NetWorkNoFoundException();
        }
        long begin = (new Date()).getTime();

        Response response = null;
        String urlContext = null;
        int length = 0;
        boolean result = false;
        Map<String, Object> info = new HashMap<String, Object>();


        try
        {
            Logger.D(DJJavascriptImplOriginal.TAG, "========request heade begin ========");
            Logger.E(DJJavascriptImplOriginal.TAG, "http URL:" + url);
            info.put("url", url);
            try
            {
                Request.Builder request = new Request.Builder();
                request.addHeader("Accept-Encoding", "gzip, deflate");

                if (StringUtil.isNotBlank(NetworkUtil.getDeviceId(context)))
                {
                    request.addHeader("deviceID", NetworkUtil.getDeviceId(context));
                }

                if (StringUtil.isNotBlank(android.os.Build.MODEL))
                {
                    request.addHeader("deviceType", android.os.Build.MODEL);
                }
                String language = CacheAppData.read(context, "language");

                if (StringUtil.isNotBlank(language))
                    request.addHeader("locale", language);
                
                // A blank or null postString is sent as an empty body.
                if (StringUtil.isBlank(postString))
                {
                    postString = "";
                }
                RequestBody body = null;

                if (isQuarkResult)
                {
                    FormBody.Builder sb = new FormBody.Builder();
                    try
                    {
                        // Values come back as plain Objects, so JSON numbers may arrive as Double;
                        // formValue turns whole ones back into integer text.
                        Type type = new TypeToken<Map<String, Object>>()
                        {}.getType();

                        Map<String, Object> param = JSONUtil.parseJSON(postString, type);

                        
                        Set<Entry<String, Object>> set = param.entrySet();
                        
                        

                        for (Entry<String, Object> entry : set)
                        {
                            sb.add(entry.getKey(), formValue(entry.getValue()));
                        }
                        body = sb.build();
                    }
                    catch (Exception ex)
                    {
                        // Any parse or form-building failure is reported as e2001, separately from
                        // network errors.
                        throw new AppException(ErrorCode.e2001, ex);
                    }
                }
                else
                {
                    // FormBody.create is the inherited RequestBody.create, so this is a raw JSON
                    // body with a UTF-8 JSON media type, not form encoding.
                    body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), postString);
                }
                Logger.D(DJJavascriptImplOriginal.TAG, "========request head end========");

                Request build = request.url(url).post(body).build();

                urlContext = BaseHttpProvider.getUrlContext(build.url().uri());
                
                response = HttpClientFactory.getInstance().newCall(build).execute();

                length += build.body().contentLength();
                
            }
            catch (Exception e1)
            {
                // Connection refusal is kept apart as e3006; every other failure in building or
                // executing the call becomes e8001.
                if (e1 instanceof ConnectException)
                {
                    throw new AppException(ErrorCode.e3006, e1);
                }
                throw new AppException(ErrorCode.e8001, e1);
            }

            int code = response.code();
            result = (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) ? true
                    : false;
            map = getResData(response, info);
        }
        finally {
            MLogger.http(context, urlContext, new Date().getTime() - begin, length, result, info);
        }

        return map;
    }

    /**
     * Turns a parsed JSON value into form text: null gives "", and a whole-valued Double such as
     * 3.0 gives "3". A value like 2.5, or any other type, goes through toString.
     */
    private static String formValue(Object value)
    {
        if (value == null)
        {
            return "";
        }
        if (value instanceof Double)
        {
            double d = (Double) value;
            if (d == (long) d)
            {
                return String.valueOf((long) d);
            }
        }
        return value.toString();
    }

    /**
     * Decodes the body with GZipUtil.decode and records the status in info. Always returns a map
     * with responseCode and res. For 200 or 201, res is the raw body. For other codes it is the
     * errorMessage of an MError parsed from the body, or null if the body does not parse.
     */
    protected static Map getResData(Response response, Map<String, Object> info) throws AppException
    {
        Map<String, Object> result = new HashMap<String, Object>();
        String res;

        try
        {
            res = GZipUtil.decode(response);
        }
        catch (AppException e)
        {
            // A decode failure is rewrapped as e8002, so callers can tell it apart from request
            // failures.
            throw new AppException(ErrorCode.e8002, e);
        }

        // Only the first value of each header is read; an exception while splitting one Set-Cookie
        // value moves on to the next header.
        Set<Entry<String, List<String>>> headers = response.headers().toMultimap().entrySet();

        for (Iterator<Entry<String, List<String>>> it = headers.iterator(); it.hasNext();)
        {
            Entry<String, List<String>> elm = it.next();
            String key = elm.getKey();
            String value = elm.getValue().get(0);

            try
            {
                if ("Set-Cookie".equalsIgnoreCase(key) && value != null)
                {
                    String[] strArr = value.split(";");

                    for (String str : strArr)
                    {
                        String[] s = str.split("=");
                        if (s.length == 2)
                        {
                            "JSESSIONID".equals(s[0]);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                continue;
            }

        }
        int code = response.code();
        info.put("status", code);
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED)
        {
            errorCount = 0;
            result.put("responseCode", code);
            result.put("res", res);
            return result;
        }
        else
        {
            MError error = null;
            try
            {
                // A body that is not valid MError JSON leaves error null instead of throwing.
                error = JSONUtil.parseJSON(res, MError.class);
            }
            catch (Exception e)
            {
            }
            // The key includes a colon, so readers of info must use "error:" exactly.
            info.put("error:", error);

            // Whatever the errorCode, the map gets the status code and the parsed error message.
            if (error != null && error.getErrorCode() != null)
            {
                if (ErrorCode.e1003.code() == error.getErrorCode())
                {
                    result.put("responseCode", code);
                    result.put("res", error.getErrorMessage());
                    return result;
                }
                else
                {
                    result.put("responseCode", code);
                    result.put("res", error.getErrorMessage());
                    return result;
                }
            }
            else
            {
                result.put("responseCode", code);
                result.put("res", error != null ? error.getErrorMessage() : null);
                return result;
            }
        }
    }
}
