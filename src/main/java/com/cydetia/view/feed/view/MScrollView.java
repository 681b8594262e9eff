/*
 * ScrollView that reports every scroll offset change to one optional listener, calling the
 * listener before ScrollView's own onScrollChanged. Without a listener it behaves like a plain
 * ScrollView.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Description: 带滚动监听的ScrollView
 *
 */
public class MScrollView extends ScrollView {

    public interface OnScrollerListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollerListener onScrollerListener;

    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (onScrollerListener != null) {
            // The listener receives the new and old offsets in pixels. For example, one step from
            // the top to 120 px down gives t 120 and oldt 0.
            onScrollerListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollerListener(OnScrollerListener onScrollerListener) {
        this.onScrollerListener = onScrollerListener;
    }
}
