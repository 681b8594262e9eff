/*
 * Static helpers around external storage: a check that it is mounted, the storage root path, and
 * the application's own files directory there, reached through DJUtil.application().
 */
package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

import com.cydetia.mobile.android.framework.DJUtil;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardUtil {
    
    /**
     * 获取SD卡状态
     * @return SD卡状态是否可用，true为可用
     */
    public static boolean checkSDCardState() {
        String SDCard_State = Environment.getExternalStorageState();

        boolean isSDCard_installed;
        // Only MEDIA_MOUNTED counts as usable; read-only mounts and every other state give false.
        if (SDCard_State.equals(Environment.MEDIA_MOUNTED)) {
            isSDCard_installed = true;

        } else {
            isSDCard_installed = false;
        }
        return isSDCard_installed;
    }
    
    /**
     * 获取SD卡路径
     * @return SD卡路径
     */
    public static String getCardPath() {
    	return Environment.getExternalStorageDirectory().getPath();
    }
    
    /**
     * 获取SD卡File
     * @return 应用在SD卡上的文件目录
     */
    public static File getCardFile(){
    	// Per the Android API this can return null when external storage is not available.
    	return DJUtil.application().getExternalFilesDir("");
    }
}
