/*
 * Paints a filled, anti-aliased circle behind everything IconView draws, centred in the view, with
 * a diameter equal to the shorter side. The circle starts transparent, so nothing shows until
 * setCirclePaintColor sets a colour and invalidates the view.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 圆形底色上的图标
 */
public class RecCircleView extends IconView {

	private Paint circlePaint;

	public RecCircleView(Context context) {
		this(context, null);
	}

	public RecCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.TRANSPARENT);
	}

	@Override
	public void draw(Canvas canvas) {
		// The radius is half the shorter side, so a 100 x 60 view gets a circle of radius 30
		// centred at (50, 30).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
		super.draw(canvas);
	}

	public void setCirclePaintColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}
}
