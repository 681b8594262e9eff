/*
 * Sets or clears the launcher badge count by broadcasting one intent that names this app's package
 * and the given activity class; both public methods end in sendBadge.
 */
package com.cydetia.view.other.shortcut;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;

/**
 * 桌面图标上的未读数角标：以启动器通用的角标广播(BADGE_COUNT_UPDATE)设置或清除
 */
public class AppShortCutUtil {

	private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * @param clazz     桌面图标对应的 Activity
	 * @param isShowNum 是否显示数字
	 * @param num       未读数，"0" 或空为清除
	 * @param isStroke  角标描边(通用广播不支持样式)
	 */
	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		// Count stays 0 when numbers are hidden or num is empty, not an integer or negative, so
		// all of these clear the badge; "5" sends 5.
		int count = 0;
		if (isShowNum && StringUtil.isNotEmpty(num)) {
			try {
				count = Math.max(0, Integer.parseInt(num));
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		sendBadge(context, clazz, count);
	}

	public static void deleteShortCut(Context context, Class<?> clazz) {
		sendBadge(context, clazz, 0);
	}

	private static void sendBadge(Context context, Class<?> clazz, int count) {
		Intent intent = new Intent(ACTION_BADGE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", clazz.getName());
		context.sendBroadcast(intent);
	}
}
