/*
 * Adds no behaviour: each constructor passes straight to RecCircleView, so it draws the same
 * coloured circle behind its icon.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * “我”页面操作项的圆形图标
 */
public class RecCircleViewForMe extends RecCircleView {

	public RecCircleViewForMe(Context context) {
		super(context);
	}

	public RecCircleViewForMe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecCircleViewForMe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
