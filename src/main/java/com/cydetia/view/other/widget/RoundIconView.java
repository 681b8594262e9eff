/*
 * Draws a rounded rectangle filled with one colour behind whatever IconView draws. The colour and
 * corner radius come from the IconView styleable, and the two colour setters can change the colour
 * later.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 圆角背景的IconView，背景色与圆角半径取自IconView的属性。
 * @see IconView
 */
public class RoundIconView extends IconView {

	private Paint paint;
	private Paint circlePaint;
	private float circular;

	public RoundIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundIconView(Context context) {
		this(context, null);
	}

	public RoundIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Index 0 gives the fill colour and index 1 the corner radius in pixels. When either is
		// absent, the paint keeps its default black and the radius stays 0, which gives square
		// corners.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IconView, defStyle, 0);
		paint = new Paint();
		paint.setXfermode(null);
		circlePaint = new Paint();
		if (mTypedArray.hasValue(0)) {
			circlePaint.setColor(mTypedArray.getColor(0, Color.WHITE));
		}
		if (mTypedArray.hasValue(1)) {
			circular = mTypedArray.getDimension(1, 0);
		}
		circlePaint.setAntiAlias(true);

		circlePaint.setStyle(Paint.Style.FILL);
		mTypedArray.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		// The fill is painted first, so the icon drawn by super.draw lands on top of it.
		drawCircle(canvas);
		super.draw(canvas);
	}

	private void drawCircle(Canvas canvas) {
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rectF, circular, circular, circlePaint);
	}

	/**
	 * The colour goes into the fill paint instead of the View's own background, so the rounded
	 * shape is what changes colour.
	 */
	@Override
	public void setBackgroundColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setCirclePaintColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

}
