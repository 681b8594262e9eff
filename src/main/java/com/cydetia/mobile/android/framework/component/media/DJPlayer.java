/*
 * Plays one local audio file at a time through a single shared MediaPlayer and reports start,
 * duration, per-second progress and stop to an IPlayerListener. play() stops any earlier playback,
 * prepares the file synchronously, starts it and schedules timeRunnable on the handler. pause,
 * resume and stop move the state among NONE, PLAYING, PAUSING and FINISHED and add or remove that
 * tick. Completion only marks FINISHED; the MediaPlayer is released by the next stop(), which
 * play() also calls.
 */
package com.cydetia.mobile.android.framework.component.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;

import java.io.File;

public class DJPlayer {

	/**
	 * 正在停止
	 */
	public static final int NONE = 0;
	/**
	 * 正在播放
	 */
	public static final int PLAYING = 1;
	/**
	 * 正在暂停
	 */
	public static final int PAUSING = 2;
	/**
	 * 正在完成
	 */
	public static final int FINISHED = 3;

	private static DJPlayer player;

	public MediaPlayer mMediaPlayer;

	private IPlayerListener playerListener;

	/**
	 * Holds one of NONE, PLAYING, PAUSING or FINISHED; stop() and the tick both check it.
	 */
	private int state = 0;

	/**
	 * Counts seconds by timeRunnable ticks, not from the MediaPlayer position; only stop() resets
	 * it.
	 */
	private int playTime = 0;

	private Handler handler = null;

	/**
	 * @return DJPlayer
	 */
	public static DJPlayer player() {
		if (player == null) {
			player = new DJPlayer();
		}
		return player;
	}

	private DJPlayer() {
		// The no-argument Handler binds to the looper of the thread that first calls player(), so
		// that thread must have a looper, and progress ticks run on it.
		handler = new Handler();
	}

	/**
	 * @param filePath
	 * @param playerListener
	 */
	public void play(String filePath, IPlayerListener playerListener) {
		try {

			// Any earlier playback is stopped first, so the old MediaPlayer is released.
			if (state != NONE) {
				stop();
			}

			if (filePath == null) {
				return;
			}

			File file = new File(filePath);
			if (!file.exists()) {
				return;
			}

			this.playerListener = playerListener;

			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The authority, package name plus ".FileProvider", has to match a provider
				// declared in the manifest, or getUriForFile throws and the outer catch ends
				// play().
				uri = FileProvider.getUriForFile(DJUtil.application(), DJUtil.application().getPackageName() + ".FileProvider", file);
			} else {
				uri = Uri.fromFile(file);
			}

			try {

				mMediaPlayer = new MediaPlayer();

				mMediaPlayer.setDataSource(DJUtil.application(), uri);
				mMediaPlayer.prepare();

				if (mMediaPlayer.getDuration() != 0 && this.playerListener != null) {
					// Reports the duration in whole seconds; for example, 65432 ms becomes 65.
					this.playerListener.onDurationGaint(mMediaPlayer.getDuration() / 1000);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A file that cannot be prepared is deleted and the state stays NONE, so no start
				// callback fires.
				if (file.exists()) {
					file.delete();
				}
				return;
			}

			if (this.playerListener != null) {
				this.playerListener.onPlayStart();
			}

			// Asks the stock music service to pause, so both do not play at once.
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			DJUtil.application().sendBroadcast(i);

			mMediaPlayer.setLooping(false);

			mMediaPlayer.start();

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion keeps the MediaPlayer. The pending tick sees FINISHED and stops
					// rescheduling, and a later stop() calls onPlayStop a second time.
					state = FINISHED;
					if (DJPlayer.this.playerListener != null) {
						DJPlayer.this.playerListener.onPlayStop();
					}
				}
			});

			// The first tick runs after one second; by then state is PLAYING, set just below.
			handler.postDelayed(timeRunnable, 1000);
			state = PLAYING;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {

		if (state == PLAYING && mMediaPlayer.isPlaying()) {
			handler.removeCallbacks(timeRunnable);
			mMediaPlayer.pause();
			state = PAUSING;
		}
	}

	public void resume() {
		if (state == PAUSING) {
			// Each resume restarts a full one-second wait, so part of a second played before the
			// pause is not counted.
			handler.postDelayed(timeRunnable, 1000);
			mMediaPlayer.start();
			state = PLAYING;
		}
	}

	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			if (state == PLAYING) {
				playTime++;
				if (playerListener != null) {
					playerListener.onProgress(playTime);
				}
				handler.postDelayed(this, 1000);
			}
		}

	};

	public void stop() {

		if (state != NONE && mMediaPlayer != null) {

			handler.removeCallbacks(timeRunnable);
			playTime = 0;
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			state = NONE;
			if (playerListener != null) {
				playerListener.onPlayStop();
			}
		}
	}

	/**
	 * @param listener
	 */
	public void setPlayerListener(IPlayerListener listener) {
		this.playerListener = listener;
	}

	/**
	 * @return int
	 */
	public int getState() {
		return state;
	}

	/**
	 * @return int
	 */
	public int getCurrentPosition() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

}
