/*
 * Row view for a list adapter. It inflates the adapter_me layout into itself, caches six child
 * views found by id and hands them out through getters, so the adapter can fill in icon, name,
 * counts and markers without repeated lookups. The fields hold null until initView has run.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

public class MeAdapterView extends MRelativeLayout {

    private RecCircleView meIcon;
    private TextView nameTV;
    private ImageView newRecommend;
    private IconView arrowRight;
    private TextView sendNum;
    private TextView feedNum;


    public MeAdapterView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Inflating with this as root attaches the layout's views directly under this layout, so
        // the findViewById calls below search exactly that inflated content.
        inflate(mContext, R.layout.adapter_me, this);
        meIcon = (RecCircleView) findViewById(R.id.meIcon);
        nameTV = (TextView) findViewById(R.id.nameTV);
        newRecommend = (ImageView) findViewById(R.id.newRecommend);
        arrowRight = (IconView) findViewById(R.id.arrowRight);
        sendNum = (TextView) findViewById(R.id.sendNum);
        feedNum = (TextView) findViewById(R.id.feedNum);
        
        super.initView();
    }

    public RecCircleView getMeIcon() {
        return meIcon;
    }

    public TextView getNameTV() {
        return nameTV;
    }

    public ImageView getNewRecommend() {
        return newRecommend;
    }

    public IconView getArrowRight() {
        return arrowRight;
    }

    public TextView getSendNum() {
        return sendNum;
    }

    public TextView getFeedNum() {
        return feedNum;
    }
}
