/*
 * Reads the display size in pixels from the resources' DisplayMetrics, and the visible window
 * height from the decor view.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 窗口可见区域的高度，布局完成前为0
	 */
	public static int getViewHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The visible frame excludes areas such as the status bar or a shown soft keyboard, so it
		// can be smaller than getScreenHeight.
		return rect.height();
	}
}
