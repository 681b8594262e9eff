/*
 * Each method returns one named subfolder of FilePathUtil.getAppFileFolder(), obtained through
 * FilePathUtil.getDir, so all feature folders share a single base and differ only in the folder
 * name.
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.File;

/**
 * 应用目录下的各功能文件夹
 */
public class DJFileUtil {

	/** 门户页面包 */
	public static File getPortalFolder() {
		return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), "portal");
	}

	/** 从 assets 复制出的图片 */
	public static File getAssetImageFolder() {
		return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), "assetImage");
	}

	/** 主题配置 */
	public static File getThemeResourceFolder() {
		return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), "theme");
	}

	/** 离线资源包 */
	public static File getSourceFolder() {
		return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), "source");
	}
}
