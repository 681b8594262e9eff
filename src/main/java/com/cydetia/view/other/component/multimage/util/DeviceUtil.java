/*
 * Returns the display's current width and height in pixels as a Point, read from the context's
 * resource display metrics.
 */
package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    /**
     * 屏幕尺寸（像素）
     */
    public static Point getDeviceSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
