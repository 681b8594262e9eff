/*
 * A centered vertical layout with a spinner above a tip text; it starts hidden, and each call both
 * picks which child shows and sets the layout's own visibility, so one instance covers the
 * loading, empty and failed states.
 */
package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态布局：加载中显示进度圈，空数据或失败时显示提示文字
 */
public class LoadingLayout extends LinearLayout {

    private ProgressBar mProgressBar;
    private TextView mTipTv;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        mTipTv = new TextView(context);
        mTipTv.setGravity(Gravity.CENTER);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTipTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Stays hidden until one of the show methods is called.
        setVisibility(GONE);
    }

    /**
     * 显示或隐藏加载中
     */
    public void showLoading(boolean show) {
        // Children are reset even when hiding, so showing the layout again later shows the spinner
        // rather than an old tip.
        mProgressBar.setVisibility(View.VISIBLE);
        mTipTv.setVisibility(View.GONE);
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 显示无数据提示
     */
    public void showEmpty(String msg) {
        // The empty and failed states look the same; only the message text differs.
        showTip(msg);
    }

    /**
     * 显示加载失败提示
     */
    public void showFailed(String msg) {
        showTip(msg);
    }

    private void showTip(String msg) {
        mProgressBar.setVisibility(View.GONE);
        mTipTv.setText(msg);
        mTipTv.setVisibility(View.VISIBLE);
        setVisibility(VISIBLE);
    }
}
