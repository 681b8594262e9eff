/*
 * Reads on/off feature switches from string resources found by name at runtime.
 */
package com.cydetia.mobile.android.base.config;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * 应用功能开关(字符串资源, "Y"为开启)
 */
public class APPConfiguration extends BaseConfiguration {

	/**
	 * 是否支持意见反馈(字符串资源 feedback_switch)
	 */
	public static boolean isSupportFeedback(Context context) {
		return isSupport(context, "feedback_switch");
	}

	private static boolean isSupport(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// A missing resource (id 0) means off; only the exact text Y means on.
		return id != 0 && "Y".equals(context.getString(id));
	}
}
