/*
 * Checks whether external storage is mounted and whether the chosen storage has at least a given
 * number of free megabytes.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.Environment;

import com.cydetia.view.other.context.GlobalApplication;

import java.io.File;

/**
 * 存储卡工具
 */
public class SDcardUtil {

    /**
     * 外部存储是否已挂载
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 剩余空间是否不少于 sizeMb 兆（有外部存储时看外部存储，否则看应用内部存储）
     */
    public static boolean isAvaiableSpace(int sizeMb) {
        File dir = hasExternalStorage() ? Environment.getExternalStorageDirectory()
                : GlobalApplication.getContext().getFilesDir();
        // Integer division floors, so 5.9 MB usable counts as 5 and isAvaiableSpace(6) returns
        // false; a size of 0 or less always passes.
        long freeMb = dir.getUsableSpace() / (1024 * 1024);
        return freeMb >= sizeMb;
    }
}
