/*
 * Icon-and-label item whose two texts come from the operateItem XML attributes. The icon is a
 * RecCircleViewForMe given a string, and refreshView recolours it from the current theme's
 * titleColor, falling back to topbar_blue.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.RecCircleViewForMe;
import com.drarenor.img.cloud.alibaba.R;

public class MeOperateItemView extends MRelativeLayout {
    private RecCircleViewForMe iconView;
    private TextView textView;

    private String operateIcon;
    private String operateText;

    public MeOperateItemView(Context context) {
        super(context);
    }

    public MeOperateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // iconView and textView are only assigned in initView, so that method must already have
        // run when the setText calls below execute. Attribute 0 is the icon text and 1 the label;
        // either is null when absent.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.operateItem);
        operateIcon = a.getString(0);
        operateText = a.getString(1);

        iconView.setText(operateIcon);
        textView.setText(operateText);

        a.recycle();
    }

    @Override
    protected void initView() {
        inflate(mContext, R.layout.view_me_operate_item, this);
        iconView = (RecCircleViewForMe) findViewById(R.id.iconView);
        textView = (TextView) findViewById(R.id.textView);

        super.initView();
    }

    public RecCircleViewForMe getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void refreshView() {
        // The colour is looked up again on every refresh, so a theme change shows up on the next
        // refreshView call.
        iconView.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));

        super.refreshView();
    }
}
