/*
 * Builds a placeholder panel by inflating view_blank into itself and then filling its icon view
 * and text view, either from two styled attributes at construction or later through the setters.
 * The two shorter constructors pass their arguments down to the three-argument one, so inflation
 * and lookup happen exactly once per instance.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 空白页 图片和文字
 *
 */
public class BlankView extends RelativeLayout {
    /** 空白页图片 */
    private IconView mBlankIV;
    /** 空白页文字 */
    private TextView mBlankTV;

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
     */
    public BlankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before the findViewById calls, because the icon and text children
        // exist only after the layout is attached to this view.
        inflate(getContext(), R.layout.view_blank, this);
        mBlankIV = (IconView) findViewById(R.id.blankIV);
        mBlankTV = (TextView) findViewById(R.id.blankTV);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.blankView);
            // Positions 0 and 1 of the blankView styleable feed the icon text and the hint text.
            // The hasValue checks leave the layout's own content in place when an attribute is
            // absent.
            if(a.hasValue(0)){
                String bgIconID = a.getString(0);
                if(bgIconID != null)mBlankIV.setText(bgIconID);
            }
            if(a.hasValue(1)){
                CharSequence hint = a.getText(1);
                mBlankTV.setText(hint);
            }
            // The TypedArray has to be recycled once both values have been read.
            a.recycle();
        }
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public BlankView(Context context) {
        this(context, null, 0);
    }

    /**设置Blank图标
     * @param resId
     */
    public void setBlankIcon(int resId) {
        mBlankIV.setText(resId);
    }

    /**设置Blank文字
     * @param resId
     */
    public void setBlankText(int resId) {
        // The int overload is used for string resource IDs, and the String overload below sets the
        // literal text.
        mBlankTV.setText(resId);
    }

    /**设置Blank文字
     * @param text
     */
    public void setBlankText(String text) {
        mBlankTV.setText(text);
    }

    /**设置Blank图标和文字
     * @param iconResId iconID
     * @param textResId stringID
     */
    public void setBlankImageAndText(int iconResId, int textResId) {
        this.mBlankIV.setText(iconResId);
        this.mBlankTV.setText(textResId);
    }
}
