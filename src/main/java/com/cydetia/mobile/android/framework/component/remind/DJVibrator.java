/*
 * Vibrates the device through the system vibrator service, either for one duration or with a
 * pattern. Single-duration calls can first check the ringer mode and skip vibrating in silent
 * mode. One shared instance is created lazily by vibrator().
 */
package com.cydetia.mobile.android.framework.component.remind;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 手机振动提醒
 */
public class DJVibrator {

	private static DJVibrator vibrator;

	public static DJVibrator vibrator() {

		if (vibrator == null) {

			vibrator = new DJVibrator();
		}

		return vibrator;
	}

	private DJVibrator() {

	}

	/**
	 * The Anyway variants skip the ringer check, while remind() and remind(long) apply it; 200 ms
	 * is the default length.
	 */
	public void remindAnyway() {

		remind(200L, false);
	}

	public void remindAnyway(long milliseconds) {

		remind(milliseconds, false);
	}

	public void remind() {

		remind(200L, true);
	}

	public void remind(long milliseconds) {

		remind(milliseconds, true);
	}

	public void remind(long milliseconds, boolean checkRinger) {

		boolean remind = true;

		if (checkRinger) {

			AudioManager mAudioManager = (AudioManager) DJUtil.application().getSystemService(
					Context.AUDIO_SERVICE);
			int ringerMode = mAudioManager.getRingerMode();

			// Vibration goes ahead in normal or vibrate mode and is skipped in any other mode,
			// such as silent.
			remind = ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
		}

		if (remind) {

			Vibrator dz = (Vibrator) DJUtil.application().getSystemService(Service.VIBRATOR_SERVICE);
			dz.vibrate(milliseconds);
		}
	}

	/**
	 * Under Android's Vibrator contract, repeat is the pattern index to loop from, or -1 to play
	 * once; the ringer mode is not checked here.
	 */
	public void vibrator(long[] pattern, int repeat) {

		Vibrator dz = (Vibrator) DJUtil.application().getSystemService(Service.VIBRATOR_SERVICE);
		dz.vibrate(pattern, repeat);
	}

	/**
	 * Returns a new array one element longer with data appended and leaves the input unchanged;
	 * for example, {0, 300} and 100 give {0, 300, 100}.
	 */
	public static long[] insert(long arr[], int data) {

		int oldLen = arr.length;
		long[] newArr = new long[oldLen + 1];

		for (int i = 0; i < oldLen; i++) {

			newArr[i] = arr[i];
		}

		newArr[oldLen] = data;

		return newArr;
	}
}
