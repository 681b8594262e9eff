/*
 * Resolves the app's base directories as a chain: SDCardUtil.getCardFile, then the open folder,
 * then the app file folder. Each step goes through getDir, so every call re-creates any missing
 * level.
 */
package com.cydetia.mobile.android.tools.file;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;

import java.io.File;

/**
 * 应用目录：公开目录 app.folder.open.name 在应用的外部存储目录(SDCardUtil.getCardFile)下，
 * 应用文件目录 app.folder.name 在公开目录下，如 .../cydetia/.esn2
 */
public class FilePathUtil {

    /**
     * 取子目录，不存在时创建
     */
    public static File getDir(File parent, String name) {
        // An existing plain file of this name is returned as is, and the File is returned whether
        // or not mkdirs succeeded.
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用文件目录（app.folder.name）
     */
    public static File getAppFileFolder() {
        return getDir(getOpenFolder(), BaseConfiguration.getAppFolderName());
    }

    /**
     * 可供其他应用打开的文件目录（app.folder.open.name）
     */
    public static File getOpenFolder() {
        return getDir(SDCardUtil.getCardFile(), BaseConfiguration.getAppOpenFolderName());
    }
}
