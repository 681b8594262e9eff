/*
 * FlowLayout under another name: both constructors only pass their arguments to FlowLayout, and no
 * behaviour is added.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetia.view.contact.view.FlowLayout;

/**
 * 子控件横向排列，放不下时换行(即 FlowLayout)
 */
public class WarpLinearLayout extends FlowLayout {

	public WarpLinearLayout(Context context) {
		super(context);
	}

	public WarpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
