/*
 * Plays a notification sound through a lazily created singleton, using DJUtil's application to
 * reach the audio service and the ringtone manager.
 */
package com.cydetia.mobile.android.framework.component.remind;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 手机铃声提醒
 */
public class DJRingtone {

	private static DJRingtone ringtone;

	public static DJRingtone ringtone() {

		if (ringtone == null) {

			ringtone = new DJRingtone();
		}

		return ringtone;
	}

	private DJRingtone() {

	}

	/**
	 * 播放指定声音, 仅在响铃模式为正常时播放
	 * 
	 * @param uri 声音地址, 如 android.resource://包名/资源ID
	 */
	public void remind(String uri) {

		AudioManager mAudioManager = (AudioManager) DJUtil.application().getSystemService(Context.AUDIO_SERVICE);

		// Silent and vibrate modes skip the sound entirely.
		if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}

		Ringtone r = RingtoneManager.getRingtone(DJUtil.application(), Uri.parse(uri));
		// getRingtone returns null when the URI cannot be resolved, and then nothing plays.
		if (r != null) {
			r.play();
		}
	}
}
