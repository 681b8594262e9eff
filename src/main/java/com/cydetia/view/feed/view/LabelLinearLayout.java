/*
 * Tab-style selector made of a text label with an indicator bar below it, inflated from
 * view_label_layout in each constructor. setTvColor records the selected text colour and
 * setLabelColor gives the indicator a rounded background. setTextSelectedState switches between
 * the selected colour with a visible indicator and the tab_icon_normal colour with a hidden
 * indicator. Only the text view reacts to taps; the callback receives the whole layout.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 自定义选择器：一个标题+下方标记
 *
 */
public class LabelLinearLayout extends LinearLayout {
    private Context mContext;
    //执行组件
    private TextView tv_label;
    private ImageView iv_label;
    private int tv_color_selected;
    private int tv_label_color_selected;
    //回调监听
    private OnLabelClickListener onLabelClickListener;
    private GradientDrawable gd;

    public LabelLinearLayout(Context context) {
        super(context);
        this.mContext = context;

        // Each constructor calls initView itself because they call super directly instead of
        // chaining to one another.
        initView();
    }

    public LabelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initView();
    }

    public LabelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = inflate(mContext, R.layout.view_label_layout, this);

        tv_label = (TextView) view.findViewById(R.id.tv_label);
        iv_label = (ImageView) view.findViewById(R.id.iv_label);

    }

    public void setTextClickable(boolean clickable) {
        if (clickable) {
            // The listener sits on the text view only, so taps on the indicator or padding are not
            // reported.
            tv_label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLabelClickListener != null) {
                        // The layout, not the tapped TextView, is passed, so the callback can tell
                        // which tab was chosen.
                        onLabelClickListener.OnLabelClick(LabelLinearLayout.this);
                    }
                }
            });
        } else {
            tv_label.setOnClickListener(null);
        }
    }

    public void setOnOnLabelClickListener(OnLabelClickListener listener) {
        // Text clicks are enabled first; the closure reads the listener field at click time, so
        // the order is harmless. A null listener leaves the text clickable but silent.
        setTextClickable(true);
        this.onLabelClickListener = listener;
    }

    public void setTvColor(int tv_color_selected) {
        this.tv_color_selected = tv_color_selected;
        tv_label.setTextColor(tv_color_selected);
    }

    public void setLabelColor(int tv_label_color_selected) {
        // The drawable is built on the first call with that call's colour. Later calls store the
        // new value and reattach the same drawable.
        if (gd == null) {
            gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(tv_label_color_selected);
            // A 2 dp radius is converted to pixels for the current screen.
            gd.setCornerRadius(PhoneUtil.dip2px(mContext, 2.0F));
        }
        this.tv_label_color_selected = tv_label_color_selected;
        iv_label.setBackground(gd);

    }

    public void setTextAndLabelColor(int color) {
        setTvColor(color);
        setLabelColor(color);
    }

    public void setTextSelectedState(boolean isSelected) {

        if (isSelected) {
            // Before setTvColor is called, this field is 0, which is a fully transparent colour.
            tv_label.setTextColor(tv_color_selected);
            iv_label.setVisibility(VISIBLE);
        } else {
            tv_label.setTextColor(mContext.getResources().getColor(R.color.tab_icon_normal));
            // INVISIBLE keeps the indicator's space, so the text does not shift when the selection
            // changes.
            iv_label.setVisibility(INVISIBLE);
        }

    }

    public void setLabelText(CharSequence text) {
        tv_label.setText(text);
    }

    public TextView getTv_org_label() {
        return tv_label;
    }

    public ImageView getIv_org_Top1() {
        return iv_label;
    }


    public interface OnLabelClickListener {
        void OnLabelClick(View v);
    }
}
