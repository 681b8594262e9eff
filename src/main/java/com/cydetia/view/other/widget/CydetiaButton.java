/*
 * A RelativeLayout inflated with a left icon text and a right text, whose background is a rounded
 * outline or a filled rounded rectangle built in code. Colors, radius mode, solidity and both
 * texts come from TrackBackGroundView attributes by index, and a blank text hides its view. The
 * background depends on the view's height, so onLayout builds it once per isInit cycle. invalidate
 * clears isInit so the next layout rebuilds it with the current settings.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

public class CydetiaButton extends RelativeLayout {
    private boolean isSolid = false;
    /**
     * False until the background has been built for the current settings. onLayout sets it and
     * invalidate clears it.
     */
    private boolean isInit = false;
    private String leftText,rightText;
    private IconView leftTextView;
    private TextView rightTextView;
    private int trackLineColor, trackInnerColor, trackPressColor,leftTextColor,rightTextColor;
    /**
     * Any value other than -1 selects a pill shape with radius half the height. The default, -1,
     * uses customRadius instead.
     */
    private int isHalfRadius;
    private float customRadius,leftTextSize,rightTextSize;

    public CydetiaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
        trackLineColor = a.getColor(9, Color.BLUE);
        trackInnerColor= a.getColor(8, trackLineColor);
        trackPressColor = a.getColor(10, trackLineColor);
        isSolid = a.getBoolean(0, false);
        isHalfRadius = a.getInt(11, -1);
        customRadius = a.getDimension(7, 0);
        leftText = a.getString(1);
        leftTextColor = a.getColor(2,getResources().getColor(R.color.color_666666));
        leftTextSize = a.getDimension(3,PhoneUtil.dip2px(context,15));
        rightText = a.getString(4);
        rightTextColor = a.getColor(5,getResources().getColor(R.color.color_666666));
        rightTextSize = a.getDimension(6,PhoneUtil.dip2px(context,14));
        a.recycle();
        initView(context);
    }

    public CydetiaButton(Context context) {
        // attrs is null here, so every attribute falls back to its default.
        this(context, null, -1);
    }

    public CydetiaButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    protected void initView(Context context) {
        inflate(context, R.layout.button_cydetia, this);
        leftTextView = (IconView)findViewById(R.id.left_tv);
        rightTextView = (TextView)findViewById(R.id.right_tv);
        if(!StringUtil.isBlank(leftText)) {
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,leftTextSize);
        }else{
            leftTextView.setVisibility(GONE);
        }
        if(!StringUtil.isBlank(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }else{
            rightTextView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The background is built here because getHeight is 0 before layout, which would give a
        // radius of 0 in half-radius mode.
        if(!isInit) {
            //初始化
            setBackgroundDrawable(getBackgroundDrawable());
            isInit = true;
        }
    }

    @Override
    public void invalidate() {
        isInit = false;
        super.invalidate();
    }

    /**
     * These setters only store the value. invalidate clears isInit, and requestLayout leads
     * onLayout to rebuild the background.
     */
    public void setTrackSolid(boolean isSolid) {
        this.isSolid = isSolid;
        invalidate();
        requestLayout();
    }

    public void setTrackColor(int color) {
        this.trackLineColor = color;
        invalidate();
        requestLayout();
    }

    public TextView getLeftText(){
        return leftTextView;
    }
    public TextView getRightText(){
        return rightTextView;
    }
    @Override
    public void setBackgroundColor(int color) {
        // When the fill matches the border, the button is one color and both change together;
        // otherwise only the border changes. The new background is applied at once, without
        // waiting for layout.
        if(trackInnerColor == trackLineColor){
            this.trackInnerColor = this.trackLineColor = color;
        }else {
            this.trackLineColor = color;
        }
        setBackgroundDrawable(getBackgroundDrawable());
    }
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Setting a drawable background can replace the view's padding with the drawable's own
        // padding, so the current values are saved and restored.
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        super.setBackgroundDrawable(background);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private Drawable getBackgroundDrawable() {
        float[] outR;
        Drawable fillColor;
        // Example: height 40 in half-radius mode gives r = 20 and inner radii of 19. Otherwise r
        // is customRadius cut to an int.
        int r = isHalfRadius != -1 ? getHeight() / 2 : (int) customRadius;
        outR = new float[] { r, r, r, r, r, r, r, r };
        float[] inR = new float[] { r - 1, r - 1, r - 1, r - 1, r - 1, r - 1, r - 1, r - 1 };
        // Insets of 1 on every side, with inner radii of r - 1, make each shape that uses them a 1
        // px outline ring.
        RectF rectF = new RectF(1, 1, 1, 1);

        if (isSolid) {
            // Solid mode layers the ring in trackLineColor under a full rounded rectangle in
            // trackInnerColor.
            RoundRectShape roundRectShape = new RoundRectShape(outR, rectF, inR);
            RoundRectShape roundRectShape1 = new RoundRectShape(inR, null, null);
            ShapeDrawable sd_line = new ShapeDrawable(roundRectShape);
            sd_line.getPaint().setColor(trackLineColor);
            sd_line.getPaint().setAntiAlias(true);
            sd_line.getPaint().setStyle(Style.FILL);
            ShapeDrawable sd_fill = new ShapeDrawable(roundRectShape1);
            sd_fill.getPaint().setColor(trackInnerColor);
            sd_fill.getPaint().setAntiAlias(true);
            sd_fill.getPaint().setStyle(Style.FILL);
            Drawable[] ds = new Drawable[] { sd_line, sd_fill };
            fillColor = new LayerDrawable(ds);
            // The fill sits inside the 1px border ring, so the ring stays visible.
            ((LayerDrawable) fillColor).setLayerInset(1, 1, 1, 1, 1);
        } else {
            // Outline mode draws only the 1 px ring, and the inside stays transparent.
            RoundRectShape rr = new RoundRectShape(outR, rectF, inR);
            ShapeDrawable linDrawable = new ShapeDrawable(rr);
            linDrawable.getPaint().setColor(trackLineColor);
            linDrawable.getPaint().setAntiAlias(true);
            linDrawable.getPaint().setStyle(Style.FILL);
            Drawable[] ds = new Drawable[] { linDrawable };
            fillColor = new LayerDrawable(ds);
        }
        // 背景按下颜色图
        RoundRectShape rrShape = new RoundRectShape(outR, null, null);
        ShapeDrawable pressLinDrawable = new ShapeDrawable(rrShape);
        pressLinDrawable.getPaint().setColor(0x0D000000) ;
        pressLinDrawable.getPaint().setAntiAlias(true);
        pressLinDrawable.getPaint().setStyle(Style.STROKE);
        // setAlpha replaces the alpha of the color set above and keeps its RGB.
        pressLinDrawable.getPaint().setAlpha(76);
        Drawable[] ds = new Drawable[] { fillColor, pressLinDrawable };

        Drawable pressColor = new LayerDrawable(ds);
        StateListDrawable bg = new StateListDrawable();
        // Pressed is added first because StateListDrawable uses the first entry that matches, and
        // the empty state set matches any state.
        bg.addState(new int[] { android.R.attr.state_pressed }, pressColor);
        bg.addState(new int[] {}, fillColor);
        return bg;
    }
}
