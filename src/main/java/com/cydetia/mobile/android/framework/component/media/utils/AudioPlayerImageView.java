/*
 * Animates an ImageView through three playback level images every 500 ms while playing, using a
 * Runnable that reposts itself on a Handler. start, pause, resume and stop move a shared state
 * among NONE, PLAYING and PAUSING and add or remove the pending callback. On each tick the
 * Runnable checks that state and stops reposting once it is no longer PLAYING.
 */
package com.cydetia.mobile.android.framework.component.media.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * 语音播放进行中的效果
 */
public class AudioPlayerImageView extends ImageView {

	public static final int NONE = 0;

	public static final int PLAYING = 1;

	public static final int PAUSING = 2;

	private Handler imageHandler = new Handler();

	private int state = NONE;

	private ImageRunnable imageRunnable;

	private int count = 0;

	public AudioPlayerImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		this.setImageResource(R.drawable.play_level_def);
	}

	public AudioPlayerImageView(Context context) {

		this(context, null);
	}

	public AudioPlayerImageView(Context context, AttributeSet attrs) {

		this(context, attrs, -1);
	}

	public void start() {

		state = PLAYING;

		if (imageRunnable == null) {

			imageRunnable = new ImageRunnable();
		}

		// Starting at 1 makes the first tick show level 2, then level 3, then level 1, and the
		// cycle repeats.
		count = 1;

		setImageResource(R.drawable.play_level_def);

		imageHandler.postDelayed(imageRunnable, 500);
	}

	public void pause() {

		if (state == PLAYING) {

			state = PAUSING;

			imageHandler.removeCallbacks(imageRunnable);
		}
	}

	public void resume() {

		if (state == PAUSING) {

			state = PLAYING;

			// count is not reset here, so the cycle continues from the frame after the one shown
			// when paused.
			imageHandler.postDelayed(imageRunnable, 500);
		}
	}

	public void stop() {

		if (state != NONE) {

			state = NONE;

			setImageResource(R.drawable.play_level_def);

			imageHandler.removeCallbacks(imageRunnable);
		}
	}

	/**
	 * 改变语音图标
	 */
	public class ImageRunnable implements Runnable {

		@Override
		public void run() {

			if (state == PLAYING) {

				switch (count % 3) {

				case 0:

					setImageResource(R.drawable.play_level1);
					break;
				case 1:

					setImageResource(R.drawable.play_level2);
					break;
				case 2:

					setImageResource(R.drawable.play_level3);
					break;
				default:

					setImageResource(R.drawable.play_level_def);

				}
				count += 1;
				imageHandler.postDelayed(this, 500);
			}
		}
	}

}
