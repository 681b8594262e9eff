/*
 * An ImageView that crops its picture to fill its bounds and keeps itself square.
 */
package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宫格中的正方形图片：高度与宽度相同，按比例裁剪铺满
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so a fixed 120 px column yields a 120 by
        // 120 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
