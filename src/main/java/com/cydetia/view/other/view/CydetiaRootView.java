/*
 * Root layout that can hold one extra overlay view, added through addServiceFormNotifyView. The
 * next touch anywhere on the root removes that overlay first, and then normal touch dispatch
 * carries on.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.other.view.base.MRelativeLayout;

/**
 * 自定义RootView
 *
 *
 */
public class CydetiaRootView extends MRelativeLayout{

    private View serviceFromNotifyView;

    public CydetiaRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CydetiaRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CydetiaRootView(Context context) {
        super(context);
    }

    /**
     * Left empty, so this root builds no children of its own in code.
     */
    @Override
    protected void initView() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The field is never cleared, so this removal also runs on every later touch.
        if(null != serviceFromNotifyView){
            removeView(serviceFromNotifyView);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public void addServiceFormNotifyView(View view,  RelativeLayout.LayoutParams lp){
        // Each call replaces the stored reference, so an overlay added earlier stays attached but
        // is no longer removed by touches.
        serviceFromNotifyView = view;
        addView(serviceFromNotifyView, lp);
    }
}
