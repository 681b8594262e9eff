/*
 * Turns a byte array into one Base64 line; NO_WRAP keeps line breaks out of the output.
 */
package com.cydetia.android.base.base64;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
