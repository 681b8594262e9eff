/*
 * Drives the audio mode from the proximity sensor. After registerListener attaches this object to
 * the default proximity sensor, a reading below 1.0 switches the AudioManager to communication
 * mode and any other reading switches it back to normal mode. unregisterListener detaches it and
 * restores normal mode, so the two calls must be paired.
 */
package com.cydetia.view.main.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

public class SoundManager implements SensorEventListener {

	private SensorManager mSensorManager;
	private AudioManager mAudioManager;

	private Context mContext;

	public SoundManager(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void registerListener() {
		Sensor proximitySensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// On a device without a proximity sensor no listener is attached, so this class never
		// changes the audio mode.
		if (proximitySensor != null) {
			mSensorManager.registerListener(this, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregisterListener() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			// Resetting here stops a last "near" reading from leaving communication mode on after
			// listening ends.
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		if (distance < 1.0f) {
			// 设置听筒模式
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
			// 设置为扬声器模式
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
