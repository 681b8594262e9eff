/*
 * Filters Android logcat output against one configured minimum level. The level name is read once
 * from BaseConfiguration when the class loads. Every logging method asks LogLevel.high whether its
 * own level reaches that threshold before calling android.util.Log. Instance methods tag output
 * with the name fixed at construction, while the capitalised static methods take the tag as an
 * argument or fall back to one fixed tag. The order of the enum constants defines the severity
 * ranking.
 */
package com.cydetia.mobile.android.tools.log;

import java.util.Locale;

import android.util.Log;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * 简单的日志类
 * 
 */
public class Logger {

    /**
     * Tag used only by the one-argument static methods V, D, I, W and E.
     */
    private static String TAG = "com.cydetia.view";
    /**
     * Read once at class initialisation, so a level that BaseConfiguration reports later is not
     * picked up by this class.
     */
    private static String LEVEL = BaseConfiguration.getDebugLevel();
    /**
     * Per-instance logcat tag used by the lowercase methods.
     */
    String                cLassName;

    public Logger() {
        // getClass() is the runtime class, so this is "Logger" for a plain instance and the
        // subclass's simple name when subclassed.
        cLassName = getClass().getSimpleName();
    }

    public Logger(String className) {
        this.cLassName = className;
    }

    public Logger(Class<?> cls) {
        // Uses the fully qualified name, unlike the no-argument constructor, which uses the simple
        // name.
        this.cLassName = cls.getName();
    }

    public static Logger getLogger(String className) {
        return new Logger(className);
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getName());
    }

    public void v(String text) {
        // Example with the level "info": VERBOSE has key 0 and the threshold is 2, so 0 >= 2 is
        // false and nothing is written.
        if (LogLevel.VERBOSE.high(LEVEL)) {
            Log.v(cLassName, text);
        }
    }

    public void v(Throwable tr) {
        if (LogLevel.VERBOSE.high(LEVEL)) {
            // An empty message is passed, so the throwable's stack trace carries all the content.
            Log.v(cLassName, "", tr);
        }
    }

    public void v(String text, Throwable tr) {

        if (LogLevel.VERBOSE.high(LEVEL)) {
            Log.v(cLassName, text, tr);
        }
    }

    public void d(String text) {
        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(cLassName, text);
        }
    }

    public void d(Throwable tr) {

        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(cLassName, "", tr);
        }
    }

    public void d(String text, Throwable tr) {

        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(cLassName, text, tr);
        }
    }

    public void i(String text) {
        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(cLassName, text);
        }
    }

    public void i(Throwable tr) {

        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(cLassName, "", tr);
        }
    }

    public void i(String text, Throwable tr) {

        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(cLassName, text, tr);
        }
    }

    public void w(String text) {
        if (LogLevel.WARN.high(LEVEL)) {
            Log.w(cLassName, text);
        }
    }

    public void w(Throwable tr) {

        if (LogLevel.WARN.high(LEVEL)) {
            // Uses the Log.w overload that takes only a throwable, where the other levels pass an
            // empty message instead.
            Log.w(cLassName, tr);
        }
    }

    public void w(String text, Throwable tr) {

        if (LogLevel.WARN.high(LEVEL)) {
            Log.w(cLassName, text, tr);
        }
    }

    public void e(String text) {

        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(cLassName, text);
        }
    }

    public void e(Throwable tr) {
        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(cLassName, "", tr);
        }
    }

    public void e(String text, Throwable tr) {
        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(cLassName, text, tr);
        }
    }

    // *************************************************************************
    public static void V(String text) {
        // The static variants check the same shared LEVEL as the instance methods.
        if (LogLevel.VERBOSE.high(LEVEL)) {
            Log.v(TAG, text);
        }
    }

    public static void V(String className, String text) {

        if (LogLevel.VERBOSE.high(LEVEL)) {
            Log.v(className, text);
        }
    }

    public static void V(String className, Throwable tr) {
        if (LogLevel.VERBOSE.high(LEVEL)) {
            Log.v(className, "", tr);
        }
    }

    public static void V(String className, String text, Throwable tr) {

        if (LogLevel.VERBOSE.high(LEVEL)) {
            Log.v(className, text, tr);
        }
    }

    public static void D(String text) {
        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(TAG, text);
        }
    }

    public static void D(String className, String text) {
        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(className, text);
        }
    }

    public static void D(String className, Throwable tr) {
        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(className, "", tr);
        }
    }

    public static void D(String className, String text, Throwable tr) {
        if (LogLevel.DEBUG.high(LEVEL)) {
            Log.d(className, text, tr);
        }
    }

    public static void I(String text) {
        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(TAG, text);
        }
    }

    public static void I(String className, String text) {
        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(className, text);
        }
    }

    public static void I(String className, Throwable tr) {

        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(className, "", tr);
        }
    }

    public static void I(String className, String text, Throwable tr) {

        if (LogLevel.INFO.high(LEVEL)) {
            Log.i(className, text, tr);
        }
    }

    public static void W(String text) {
        if (LogLevel.WARN.high(LEVEL)) {
            Log.w(TAG, text);
        }
    }

    public static void W(String className, String text) {
        if (LogLevel.WARN.high(LEVEL)) {
            Log.w(className, text);
        }
    }

    public static void W(String className, Throwable tr) {

        if (LogLevel.WARN.high(LEVEL)) {
            Log.w(className, tr);
        }
    }

    public static void W(String className, String text, Throwable tr) {

        if (LogLevel.WARN.high(LEVEL)) {
            Log.w(className, text, tr);
        }
    }

    public static void E(String text) {
        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(TAG, text);
        }
    }

    public static void E(String className, String text) {
        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(className, text);
        }
    }

    public static void E(String className, Throwable tr) {

        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(className, "", tr);
        }
    }

    public static void E(String className, String text, Throwable tr) {

        if (LogLevel.ERROR.high(LEVEL)) {
            Log.e(className, text, tr);
        }
    }

    /**
     * There is no level check, so the formatted trace is returned even when the level would
     * suppress logging.
     */
    public String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Writes directly at the given priority and tag, bypassing the LEVEL threshold.
     */
    public void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void initAction() {
    }

    // *************************************************************************

    public enum LogLevel {
        /**
         * Declaration order is the severity ranking because key() returns the ordinal. Inserting
         * or reordering constants shifts every threshold.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, NOLOG;

        int key() {
            return ordinal();
        }

        int key(String level) {
            // An unknown or missing configured level falls through to MAX_VALUE.
            LogLevel levelValue = null;
            if (level != null) {
                try {
                    levelValue = LogLevel.valueOf(level.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    levelValue = null;
                }
            }
            if (levelValue != null) {
                return levelValue.ordinal();
            }else{
                return Integer.MAX_VALUE;
            }
        }

        /**
         * True when this level is at or above the configured one. With "warn" (key 3), WARN (3 >=
         * 3) and ERROR (4 >= 3) log but INFO (2) does not. With "nolog" (6), none of the five
         * logging levels pass.
         */
        boolean high(String level) {
            return key() >= key(level);
        }

    };
}
