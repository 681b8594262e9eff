/*
 * A TextView whose background is a GradientDrawable outline with a transparent fill, sized from
 * the display density.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签文字：圆角描边（描边颜色为track color）包住文字
 */
public class TagView extends TextView {

	private final GradientDrawable track = new GradientDrawable();

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		track.setColor(Color.TRANSPARENT);
		track.setCornerRadius(3 * density);
		// The stroke is at least 1 px: density 1.5 gives 1 px and density 3 gives 3 px. Its first
		// colour is the text colour at construction, so setTrackColor is the way to change it
		// later.
		track.setStroke(Math.max(1, (int) density), getCurrentTextColor());
		// Padding is 6 dp horizontal and 2 dp vertical; at density 2 that is 12 px and 4 px.
		int h = (int) (6 * density);
		int v = (int) (2 * density);
		setPadding(h, v, h, v);
		setBackground(track);
	}

	/**
	 * 设置描边颜色
	 */
	public void setTrackColor(int color) {
		float density = getResources().getDisplayMetrics().density;
		track.setStroke(Math.max(1, (int) density), color);
		// The same drawable instance is restroked, so invalidate is what makes the new colour
		// appear.
		invalidate();
	}
}
