/*
 * A VideoView that can keep the video's aspect ratio. It sizes itself from the video dimensions
 * given to setMeasure: one side takes the size its measure spec offers and the other side is
 * scaled to match. Until both dimensions are non-zero, each side simply takes its default size
 * from the spec.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the video's pixel size for onMeasure to read on later measure passes; a zero in
     * either value makes onMeasure fall back to plain spec sizing.
     */
    public void setMeasure(int mVideoWidth, int mVideoHeight) {
        this.mVideoWidth = mVideoWidth;
        this.mVideoHeight = mVideoHeight;
    }

    /**
     * 调用父控件的onMeasure，然后根据视频宽高比例重新计算
     * 宽或者高是适合屏幕大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width;
        float height;
        if (mVideoHeight != 0 && mVideoWidth != 0) {
            // Landscape video keeps the offered height and scales the width, so the width can
            // exceed the spec. For example, 1920x1080 with a height of 1000 gives 1000 / 1080 *
            // 1920 = 1777.7. Because height is a float, the division is not truncated to zero.
            if (mVideoWidth > mVideoHeight) {
                height = getDefaultSize(0, heightMeasureSpec);
                width = height / mVideoHeight * mVideoWidth;
            } else {
                width = getDefaultSize(0, widthMeasureSpec);
                height = width / mVideoWidth * mVideoHeight;
            }
        } else {
            width = getDefaultSize(0, widthMeasureSpec);
            height = getDefaultSize(0, heightMeasureSpec);
        }
        // The cast truncates toward zero, so 1777.7 becomes 1777 pixels.
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
