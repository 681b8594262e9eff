/*
 * Compact panel for three point categories and a level container, inflated from
 * view_personmessage_als. It only caches those four views and exposes them through getters,
 * leaving all data binding to callers.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.drarenor.img.cloud.alibaba.R;

public class PersonMessageViewForAlsh extends MRelativeLayout {

    /**
     * 筹款积分
     */
    private TextView tv_raise_integral;
    /**
     * 参与活动积分
     */
    private TextView tv_part_integral;
    /**
     * 成长发展积分
     */
    private TextView tv_develop_integral;
    /**
     * 等级视图容器
     */
    private LinearLayout ll_als_level_view;

    public PersonMessageViewForAlsh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PersonMessageViewForAlsh(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PersonMessageViewForAlsh(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        // The local variable named inflate holds the result of inflating with this as root, which
        // is this itself, so both lookup styles below search the same tree.
        View inflate = inflate(mContext, R.layout.view_personmessage_als, this);
        ll_als_level_view = (LinearLayout) inflate.findViewById(R.id.ll_als_level_view);
        tv_raise_integral = (TextView) findViewById(R.id.tv_raise_integral);
        tv_part_integral = (TextView) findViewById(R.id.tv_part_integral);
        tv_develop_integral = (TextView) findViewById(R.id.tv_develop_integral);
    }

    /**
     * The point fields are returned as View, so callers cast to TextView to set their text. The
     * getter names map raise to funds, part to join activity and develop to grow.
     */
    public View getFundsIntegralView() {
        return tv_raise_integral;
    }

    public View getJoinActivityIntegralView() {
        return tv_part_integral;
    }

    public View getGrowIntegralView() {
        return tv_develop_integral;
    }

    public LinearLayout getAlashanView() {
        return ll_als_level_view;
    }
}
