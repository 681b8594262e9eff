/*
 * Selector view with a title and an indicator mark beneath it, inflated from view_label in every
 * constructor. Text and indicator colours are set through setTvColor and setLabelColor.
 * setTextSelectedState toggles between the stored selected colour with a visible mark and the
 * tab_icon_normal colour with an invisible mark. Clicks are taken on the whole view and forwarded
 * to OnLabelClickListener with this view as the argument.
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
 */

public class LabelView extends LinearLayout {
    private Context mContext;
    //执行组件
    private TextView tv_label;
    private ImageView iv_label;
    private int tv_color_selected;
    private int tv_label_color_selected;
    //回调监听
    private OnLabelClickListener onLabelClickListener;
    private GradientDrawable gd;

    public LabelView(Context context) {
        super(context);
        this.mContext = context;

        // The constructors do not chain, so each one must run initView to inflate the children.
        initView();
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initView();
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = inflate(mContext, R.layout.view_label, this);

        tv_label = (TextView) view.findViewById(R.id.tv_label);
        iv_label = (ImageView) view.findViewById(R.id.iv_label);

    }

    public void setTextClickable(boolean clickable) {
        if (clickable) {
            // The listener is set on the view itself, so a tap anywhere inside it counts,
            // including the mark and padding.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLabelClickListener != null) {
                        onLabelClickListener.OnLabelClick(LabelView.this);
                    }
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    public void setOnOnLabelClickListener(OnLabelClickListener listener) {
        // Clicks are switched on before the listener is stored; the listener is looked up only
        // when a click arrives.
        setTextClickable(true);
        this.onLabelClickListener = listener;
    }

    public void setTvColor(int tv_color_selected) {
        this.tv_color_selected = tv_color_selected;
        tv_label.setTextColor(tv_color_selected);
    }

    public void setLabelColor(int tv_label_color_selected) {
        // Only the first call creates and colours the drawable. Later colours are kept in the
        // field while the existing drawable is reattached.
        if (gd == null) {
            gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(tv_label_color_selected);
            // The corner radius is 2 dp, converted to pixels through PhoneUtil.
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
            // The selected colour is whatever setTvColor last stored, and 0 (transparent) if it
            // was never called.
            tv_label.setTextColor(tv_color_selected);
            iv_label.setVisibility(VISIBLE);
        } else {
            tv_label.setTextColor(mContext.getResources().getColor(R.color.tab_icon_normal));
            // The mark is made INVISIBLE rather than GONE, so it keeps its space and the label
            // stays in place.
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
