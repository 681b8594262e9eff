/*
 * Static helpers that read and write one String, int, boolean or long value in a caller-supplied
 * SharedPreferences. Each write opens its own editor and commits it at once, so a group of values
 * is not saved as a single unit.
 */
package com.cydetia.mobile.android.tools;

import android.content.SharedPreferences;

public class SpUtil {

    public static void writeSpString(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes to disk synchronously on the calling thread; its boolean success result
        // is discarded.
        editor.commit();
    }

    public static String readSpString(SharedPreferences sp, String key, String defaultValue) {
        // defaultValue is returned only when the key is absent.
        return sp.getString(key, defaultValue);
    }

    public static void writeSpInt(SharedPreferences sp, String key, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int readSpInt(SharedPreferences sp, String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public static void writeSpBoolean(SharedPreferences sp, String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean readSpBoolean(SharedPreferences sp, String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public static void writeSpLong(SharedPreferences sp, String key, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long readSpLong(SharedPreferences sp, String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }


}
