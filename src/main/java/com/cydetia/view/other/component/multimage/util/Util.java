/*
 * Persists the chosen image paths as a JSON string under one key in a private SharedPreferences
 * file, so separate picker screens read and write the same selection; reads fall back to an empty
 * list and clearing removes the key.
 */
package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 多选图片时已选图片的保存与读取（保存在 SharedPreferences 中，跨界面共享）
 */
public class Util {

    private static final String PREF_NAME = "multimage";
    private static final String KEY_SELECTED = "selected_images";

    /**
     * 已选图片，没有时返回空列表
     */
    public static ArrayList<String> getSeletedImages(Context context) {
        String json = prefs(context).getString(KEY_SELECTED, "");
        ArrayList<String> list = null;
        if (StringUtil.isNotEmpty(json)) {
            list = JSONUtil.parseJSON(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        // Covers a missing or empty key and a parse that yields null, so callers never receive
        // null.
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    public static void saveSelectedImags(Context context, ArrayList<String> images) {
        // commit writes synchronously, so a screen opened right after this call reads the new
        // list.
        prefs(context).edit().putString(KEY_SELECTED, JSONUtil.toJSON(images)).commit();
    }

    public static void clearSelectedImages(Context context) {
        prefs(context).edit().remove(KEY_SELECTED).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
