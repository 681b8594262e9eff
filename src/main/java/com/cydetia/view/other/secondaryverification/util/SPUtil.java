/*
 * Saves and removes values in a private SharedPreferences file reserved for secondary
 * verification, choosing the typed setter from the value's runtime type.
 */
package com.cydetia.view.other.secondaryverification.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 二次验证的本地存储(手势密码等)
 */
public class SPUtil {

	private static final String FILE_NAME = "secondary_verification";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type, String included, is stored as its toString(); null is passed on as a
			// null string.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply() writes to disk in the background and returns at once.
		editor.apply();
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}
}
