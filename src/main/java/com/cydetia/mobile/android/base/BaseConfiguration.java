/*
 * Reads app settings as strings, booleans, ints and longs, and reads Android string resources for
 * app identity and customization keys. Settings come from a properties file loaded once when the
 * class initializes; JVM system properties are used when the file lacks a key. When a Context is
 * given, a value stored through CacheAppData wins, and the file is the fallback. File values may
 * contain {name} placeholders that are expanded through the same lookup. The log file size and the
 * custom ID are cached in static fields after they are first resolved.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;
import android.content.res.Resources;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BaseConfiguration {
    private static final String propertyName = "/assets/configfile.properties";

    public static Map<String, String> PATH = new HashMap<String, String>();

    private static int logFileSize;

    private static String customID;

    /**
     * Filled by init() during static initialization, so every lookup below sees it loaded, or
     * empty if loading failed.
     */
    static Properties defaultProperty;

    static {
        init();
        logFileSize = -1;
        customID = null;
    }

    static void init() {
        defaultProperty = new Properties();
        try {
            // Loading proceeds only if this class can be found; otherwise the exception is printed
            // and defaultProperty stays empty, so file-based lookups return null.
            Class.forName("dalvik.system.VMRuntime");
            defaultProperty.load(BaseConfiguration.class.getResourceAsStream(propertyName));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean getBoolean(String property) {
        return getBoolean(null, property, null);
    }

    public static boolean getBoolean(Context context, String property) {
        return getBoolean(context, property, null);
    }

    public static boolean getBoolean(String property, Boolean defaultValue) {
        return getBoolean(null, property, defaultValue);
    }

    public static boolean getBoolean(Context context, String property, Boolean defaultValue) {
        // A null default becomes the string "null", and a missing key also falls through to it, so
        // the result is false. Only a value equal to "true", ignoring case, gives true.
        String value = getProperty(context, property, String.valueOf(defaultValue));
        return Boolean.valueOf(value);
    }

    public static int getInt(String property) {
        return getInt(null, property);
    }

    public static int getInt(Context context, String property) {
        return getInt(context, property, null);
    }

    public static int getInt(String property, Integer defaultValue) {
        return getInt(null, property, defaultValue);
    }

    public static int getInt(Context context, String property, Integer defaultValue) {
        // With a null default, a missing key yields "null", which fails to parse. Any unparsable
        // value returns -1, not the caller's default.
        String value = getProperty(context, property, String.valueOf(defaultValue));
        try {
            int i = Integer.parseInt(value);
            return i;
        }
        catch (NumberFormatException numberFormatException) {
            return -1;
        }
    }

    public static long getLong(String property) {
        return getLong(null, property, null);
    }

    public static long getLong(Context context, String property) {
        return getLong(context, property, null);
    }

    public static long getLong(String property, Long defaultValue) {
        return getLong(null, property, defaultValue);
    }

    public static long getLong(Context context, String property, Long defaultValue) {
        // Same as getInt: a missing or unparsable value gives -1 whatever default was passed.
        String value = getProperty(context, property, String.valueOf(defaultValue));
        try {
            long res = Long.parseLong(value);
            return res;
        }
        catch (NumberFormatException numberFormatException) {
            return -1;
        }
    }

    public static String getProperty(String property) {
        return getProperty(null, property, null);
    }

    public static String getProperty(Context context, String property) {
        return getProperty(context, property, null);
    }

    public static String getProperty(Context context, String property, String defaultValue) {
        String value = null;
        try {
            // Context branch: a cached value is returned as stored, without placeholder expansion.
            // Only the file fallback expands placeholders.
            if (context != null) {
                // 优先获取数据库配置值。
                value = CacheAppData.read(context, property);
                // 其次获取默认配置值。
                if (StringUtil.isEmpty(value)) {
                    // This goes through the two-argument overload, so the caller's defaultValue is
                    // applied once, at the final return.
                    value = getProperty(null, property);
                }
            }
            else {
                // Without a Context: the file value first, then a system property with the same
                // key. Only file values go through replace().
                value = defaultProperty.getProperty(property);
                if (value == null) {
                    value = System.getProperty(property);
                }
                else
                    value = replace(context, value);

                if (value == null) {
                    // A "<key>.fallback" entry in the file names another system property to read.
                    // If that entry is absent, replace(null) simply returns null.
                    String fbp = defaultProperty.getProperty(property + ".fallback");
                    if (fbp != null)
                        value = System.getProperty(fbp);
                    else
                        value = replace(context, value);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // An exception at any step keeps the value found so far, and null falls back to
        // defaultValue.
        return value == null ? defaultValue : value;
    }

    private static String replace(Context context, String value) {
        if (value == null)
            return value;
        String sbstr;
        String newstr;
        for (int start = 0; (start = value.indexOf("{", start)) != -1;) {
            int end = value.indexOf("}", start);
            // This skips "{}" and a "{" with no later "}" (end is -1), moving one character past
            // the brace.
            if (end <= start + 1) {
                start++;
                continue;
            }
            sbstr = value.substring(start + 1, end);
            if (sbstr.length() <= 0) {
                start++;
                continue;
            }
            if (context != null) {
                // 优先获取数据库配置值。
                newstr = CacheAppData.read(context, sbstr);
                // 其次获取默认配置值。
                if (StringUtil.isEmpty(newstr)) {
                    newstr = getProperty(null, sbstr);
                }
            }
            else {
                newstr = getProperty(null, sbstr);
            }
            // An unresolved name is inserted as the text "null". The scan resumes at the same
            // start, so text that was just inserted is scanned again.
            value = value.substring(0, start) + newstr + value.substring(end + 1);
        }
        return value;
    }

    /**
     * 获取应用类型
     */
    public static String getAppType(Context context) {
        int id = 0;
        Resources r = context.getResources();
        // Resolves the string resource by name at run time. A missing "app_type" gives id 0, and
        // getString then throws Resources.NotFoundException.
        id = r.getIdentifier("app_type", "string", context.getPackageName());
        return r.getString(id);
    }

    /**
     * 自定义的应用模块代码
     */
    public static String getAppCode(Context context) {
        int id = 0;
        Resources r = context.getResources();
        // Same by-name lookup as getAppType, for "app_code".
        id = r.getIdentifier("app_code", "string", context.getPackageName());
        return r.getString(id);
    }

    public static String getDebugLevel() {
        return getProperty("app.debug.level");
    }

    public static boolean getLogOpen() {
        return getBoolean("app.log.open", false);
    }

    public static int getLogFileSize() {
        // -1 marks the size as not yet read; after the first read the cached value is returned.
        if (logFileSize == -1) {
            String value = getProperty("app.log.size");
            // A missing key also reaches the parse below, where Integer.valueOf(null) throws and
            // the catch sets 0 again.
            if (value == null) {
                logFileSize = 0;
            }
            try {
                logFileSize = Integer.valueOf(value);
            }
            catch (Exception e) {
                logFileSize = 0;
            }
        }
        return logFileSize;
    }

    public static String getAppDBName() {
        return getProperty("app.db.name");
    }

    /**
     * 获取应用目录名称
     */
    public static String getAppFolderName() {
        return getProperty("app.folder.name");
    }

    public static String getAppOpenFolderName() {
        return getProperty("app.folder.open.name");
    }

    public static String getAuthHost(Context context) {
        return getProperty(context, "oauth.host");
    }

    public static String getAuthUser() {
        return getProperty("oauth.user");
    }

    public static String getAuthPass() {
        return getProperty("oauth.pass");
    }

    public static String getWebHost(Context context) {
        return getProperty(context, "web.host");
    }

    public static String getExpWebHost(Context context) {
        return getProperty(context, "web.host.exp");
    }

    public static String getWebShortChain(Context context) {
        return getProperty(context, "web.shortchain");
    }

    public static String getVersionHost(Context context) {
        return getProperty(context, "mobile.upgrade.host");
    }

    public static String getLogHost(Context context) {
        return getProperty(context, "mobile.log.host");
    }

    public static String getMobileHost(Context context) {
        return getProperty(context, "mobile.host");
    }

    public static String getMobileImHost(Context context) {
        // Reads only the stored value: no properties-file or system-property fallback, unlike the
        // hosts above.
        return CacheAppData.read(context, "mobile.im.host");
    }

    public static String getMobilePayHost(Context context) {
        // Same: stored value only.
        return CacheAppData.read(context, "mobile.pay.host");
    }

    public static String getSynchBasic(Context context) {
        return getProperty(context, "mobile.synch.basic");
    }
    
    public static String getFileUpload(Context context) {
        return getProperty(context, "mobile.file.upload");
    }

    public static String getFileDownload(Context context) {
        return getProperty(context, "mobile.file.download");
    }

    public static String getAvatarUpload(Context context) {
        return getProperty(context, "mobile.avatar.upload");
    }

    public static String getAvatarDownload(Context context) {
        return getProperty(context, "mobile.avatar.download");
    }

    public static String getPictureDownload(Context context) {
        return getProperty(context, "mobile.picture.download");
    }

    public static String getUploadFormImg(Context context) {
        return getProperty(context, "mobile.picture.uploadFormImg");
    }

    public static String getCustomID(Context context) {
        // The stored "Experienced" flag picks the source. When it is missing it counts as 2, the
        // normal case.
        if (CacheAppData.readInt(context, "Experienced", 2) == 2) {
            // Cached after the first successful lookup. If the switch is not "Y" or a resource is
            // missing, customID stays null and the lookup runs again on the next call.
            if (customID == null) {
                try {
                    Resources resources = context.getResources();
                    int idCus = resources.getIdentifier("customization_switch", "string",
                            context.getPackageName());
                    // "company_key" is read only when the "customization_switch" resource equals
                    // "Y" exactly.
                    if ("Y".equals(resources.getString(idCus))) {
                        int id = resources.getIdentifier("company_key", "string", context.getPackageName());
                        customID = resources.getString(id);
                    }
                }
                catch (Exception e) {
                }
            }
            return customID;
        }
        else {
            Resources resources = context.getResources();
            // The other mode reads "exp_custom_key" on every call without caching, and a missing
            // resource throws here.
            int id = resources.getIdentifier("exp_custom_key", "string", context.getPackageName());
            return resources.getString(id);
        }
    }
}
