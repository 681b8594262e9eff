/*
 * Makes random UUID strings, either 32 hex characters without hyphens or the standard 36-character
 * form.
 */
package com.cydetia.android.base.util;

import java.util.UUID;

/**
 * 唯一标识生成
 */
public class UUIDUtil {

    /**
     * 32位UUID（不含"-"）
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 36位UUID（含"-"）
     */
    public static String LongUUID() {
        return UUID.randomUUID().toString();
    }
}
