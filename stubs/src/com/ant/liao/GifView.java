// Stand-in for the GifView library's com.ant.liao.GifView (not served by any registry): a View that plays a GIF
// resource (decoded with android.graphics.Movie) and draws any other drawable resource as it is.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	private Movie movie;
	private Drawable drawable;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	public void setGifImage(int resId) {
		movie = null;
		drawable = null;
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			movie = Movie.decodeStream(in);
		} catch (RuntimeException e) {
			movie = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing was left open to report
				}
			}
		}
		if (movie == null || movie.duration() <= 0 && movie.width() <= 0) {
			movie = null;
			drawable = getResources().getDrawable(resId);
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (movie != null) {
			w = movie.width();
			h = movie.height();
		} else if (drawable != null) {
			w = Math.max(drawable.getIntrinsicWidth(), 0);
			h = Math.max(drawable.getIntrinsicHeight(), 0);
		}
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
			movie.draw(canvas, getPaddingLeft(), getPaddingTop());
			if (duration > 0 && getVisibility() == VISIBLE) {
				postInvalidateOnAnimation();
			}
		} else if (drawable != null) {
			drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			drawable.draw(canvas);
		}
	}
}
