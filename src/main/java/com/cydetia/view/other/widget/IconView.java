/*
 * TextView that centres its text and draws it in an icon font, loaded once from assets and shared
 * by every instance.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 用图标字体(assets/iconfont.ttf)显示图标的文本控件，文字为图标的编码
 */
public class IconView extends TextView {

	/**
	 * Shared across all instances. It stays null while the asset cannot be loaded.
	 */
	private static Typeface iconFont;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		Typeface font = getIconFont(context);
		// Without the font, the view keeps its default typeface.
		if (font != null) {
			setTypeface(font);
		}
	}

	private static Typeface getIconFont(Context context) {
		if (iconFont == null) {
			try {
				// A missing asset throws here. The failure is logged and the load is tried again
				// on the next construction.
				iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
			} catch (RuntimeException e) {
				Log.w("IconView", "iconfont.ttf not found");
			}
		}
		return iconFont;
	}
}
