/*
 * Switches an ImageView between audio playback level images according to the what code of each
 * message it receives; the sender picks each frame, and messages run on the Looper of the thread
 * that created the handler.
 */
package com.cydetia.mobile.android.framework.component.media.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * 语音播放动画描画。
 */
public class AudioAnimationHandler extends Handler {

	private ImageView imageView;

	public AudioAnimationHandler(ImageView imageView) {
		super();
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Codes 0, 1 and 2 pick the three level images; any other code, such as 3 or -1, restores
		// the default image.
		switch (msg.what) {
		case 0:
			imageView.setImageResource(R.drawable.play_level1);
			break;
		case 1:
			imageView.setImageResource(R.drawable.play_level2);
			break;
		case 2:
			imageView.setImageResource(R.drawable.play_level3);
			break;
		default:
			imageView.setImageResource(R.drawable.play_level_def);

		}

	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

}
