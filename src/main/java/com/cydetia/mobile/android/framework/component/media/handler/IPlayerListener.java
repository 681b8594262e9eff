package com.cydetia.mobile.android.framework.component.media.handler;

/**
 * 语音播放监听
 */
public interface IPlayerListener {

	/**
	 * 开始播放
	 */
	void onPlayStart();

	/**
	 * 播放停止(播放完成或被停止)
	 */
	void onPlayStop();

	/**
	 * 播放进度
	 * 
	 * @param progress 已播放时间(秒)
	 */
	void onProgress(int progress);

	/**
	 * 获取到语音时长
	 * 
	 * @param duration 时长(秒)
	 */
	default void onDurationGaint(int duration) {
	}
}
