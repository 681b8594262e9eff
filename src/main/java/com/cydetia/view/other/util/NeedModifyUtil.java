package com.cydetia.view.other.util;

/**
 * 共享的播放状态
 */
public class NeedModifyUtil {
	/** 正在播放的语音文件ID */
	public static String playFileID;
}
