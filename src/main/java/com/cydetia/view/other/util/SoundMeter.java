/*
 * Records microphone audio to an AMR-NB file through one MediaRecorder and reports a smoothed
 * loudness level. start opens the recorder, getAmplitude is polled while recording, and stop
 * releases the recorder.
 */
package com.cydetia.view.other.util;

import android.media.MediaRecorder;
import android.util.Log;

import com.cydetia.mobile.android.tools.file.FileUtil;

/**
 * 录音并读取音量
 */
public class SoundMeter {
	private static final String TAG = "SoundMeter";
	/**
	 * This is the weight of the newest sample in the moving average. With 0.6, a steady reading of
	 * 6 after silence gives 3.6, then 5.04.
	 */
	private static final double EMA_FILTER = 0.6;

	private MediaRecorder mRecorder;
	private double mEMA = 0.0;

	/**
	 * 录成 AMR 文件, 存到待上传声音目录(AttachView 从 FileUtil.findUploadSound(name) 读取)
	 */
	public void start(String name) {
		// A second start while recording is ignored, so the first file keeps being written.
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(FileUtil.findUploadSound(name).getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
			mEMA = 0.0;
		} catch (Exception e) {
			Log.e(TAG, "record failed", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				// stop throws when nothing usable was recorded. The recorder is released either
				// way, so the next start can create a new one.
				mRecorder.stop();
			} catch (Exception e) {
				Log.e(TAG, "stop failed", e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 当前音量，约 0~12
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// getMaxAmplitude peaks at 32767, so dividing by 2700 gives about 0 to 12.1.
		double amp = mRecorder.getMaxAmplitude() / 2700.0;
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
