package com.cydetia.mobile.android.framework.component.media.handler;

/**
 * 录音监听
 */
public interface IRecordListener {

	/**
	 * 录音音量变化
	 * 
	 * @param db 音量(最大振幅)
	 */
	void onVolumeChange(double db);

	/**
	 * 录音时长变化
	 * 
	 * @param recordTime 已录音时间
	 */
	void onTimeChange(int recordTime);

	/**
	 * 录音被暂停(来电、失去音频焦点)
	 */
	void pauseRecord();
}
