/*
 * RoundImageView with no behaviour of its own: each constructor hands its arguments straight to
 * the matching RoundImageView constructor.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetia.view.other.widget.RoundImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
