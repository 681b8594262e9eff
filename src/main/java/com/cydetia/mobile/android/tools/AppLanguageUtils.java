/*
 * Switches the app's display language by wrapping a Context in one whose configuration carries a
 * chosen Locale. attachBaseContext is the entry point; it hands off to updateResources, which maps
 * the language string through getLocaleByLanguage and also sets the process-wide default locales.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.cydetia.android.base.util.StringUtil;

import java.util.Locale;

/**
 * 切换App语言类
 */
public class AppLanguageUtils {

    public static Context attachBaseContext(Context context, String language) {
        // Below API 24 (N), or when the language is blank, the same context comes back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && StringUtil.isNotBlank(language)) {
            return updateResources(context, language);
        }
        return context;
    }

    /**
     * 设置语言
     */
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        // Both the LocaleList default and the plain Locale default are set, so later
        // Locale.getDefault() calls in the process also see the chosen locale.
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        Locale.setDefault(locale);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * 获取语言对应的Locale
     */
    private static Locale getLocaleByLanguage(String language) {
        // Only the exact strings "zh_CN" and "en_US" match; "en_US" gives Locale.ENGLISH, with no
        // country part, and any other value, such as "zh_TW" or "fr", falls through to traditional
        // Chinese.
        if (StringUtil.isNotEmpty(language) && language.equals("zh_CN")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (StringUtil.isNotEmpty(language) && language.equals("en_US")) {
            return Locale.ENGLISH;
        }
        return Locale.TRADITIONAL_CHINESE;
    }
}
