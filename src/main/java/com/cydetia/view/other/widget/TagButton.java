/*
 * Builds a button from an inflated layout holding two IconView labels and paints its background in
 * code as a rounded shape. The constructor reads the colours, radius mode, solid flag and each
 * label's text, colour and size from the TrackBackGroundView styleable, then initView fills or
 * hides each label. The background needs the measured height, so onLayout builds it after layout
 * and sets isInit. invalidate clears isInit, and the setters also request layout, so the next
 * onLayout rebuilds the background. Pressed and default states both show a faint wash of the line
 * colour.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 标签按钮，继承RelativeLayout，包含左右两个字体IconView
 * 	isSolid 为 true 时，边框为线条色，内部填充内部色
 * 	圆角可配置为高度的一半或自定义半径
 */
public class TagButton extends RelativeLayout {

    private IconView leftTextView, rightTextView;
    private String leftText, rightText;
    private float leftTextSize, rightTextSize;
    private int leftTextColor, rightTextColor;
    /**
     * The line colour fills the 1px ring and, in solid mode, the inner colour fills inside it.
     * Both the inner and press colours fall back to the line colour when their attributes are
     * missing.
     */
    private int trackLineColor, trackInnerColor, trackPressColor;
    private boolean isSolid = false, isInit = false;
    /**
     * Any value other than -1 makes the corner radius half the view height; -1 uses customRadius
     * instead.
     */
    private int isHalfRadius;
    private float customRadius;

    public TagButton(Context context) {
        this(context, null);
    }

    public TagButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indices below address attributes of the TrackBackGroundView styleable. Everything is
        // read before recycle, after which the array must not be touched.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
        trackLineColor = mTypedArray.getColor(9,
                Color.BLUE);
        trackInnerColor = mTypedArray.getColor(8, trackLineColor);
        trackPressColor = mTypedArray
                .getColor(10, trackLineColor);
        isSolid = mTypedArray.getBoolean(0, false);
        isHalfRadius = mTypedArray.getInt(11, -1);// -1为否
        customRadius = mTypedArray.getDimension(7, 0);

        leftText = mTypedArray.getString(1);
        leftTextColor = mTypedArray.getColor(2,
                this.getResources().getColor(R.color.color_666666));
        // getDimension returns pixels, so the 15dp fallback is converted with dip2px to match.
        leftTextSize = mTypedArray.getDimension(3,
                PhoneUtil.dip2px(context, 15));
        rightText = mTypedArray.getString(4);
        rightTextColor = mTypedArray.getColor(5,
                this.getResources().getColor(R.color.color_666666));
        rightTextSize = mTypedArray.getDimension(6,
                PhoneUtil.dip2px(context, 14));
        mTypedArray.recycle();
        initView(context);
    }

    protected void initView(Context context) {
        // The layout is inflated into this view itself, so the two labels become children that
        // findViewById can reach. The layout must declare them as IconView or the casts throw.
        inflate(context, R.layout.view_trackbutton, this);

        leftTextView = (IconView) findViewById(R.id.left_tv);
        rightTextView = (IconView) findViewById(R.id.right_tv);
        // A blank label is set to GONE so it takes no space. Sizes are applied in pixels because
        // they were read with getDimension.
        if (!StringUtil.isBlank(leftText)) {
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        } else {
            leftTextView.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs after super.onLayout so that getHeight holds the laid-out height the
        // half-height radius needs; before layout it would be 0.
        if (!isInit) {
            setBackgroundDrawable(getBackgroundDrawable());
            isInit = true;
        }

    }

    @Override
    public void invalidate() {
        isInit = false;
        super.invalidate();
    }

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

    public TextView getLeftText() {
        return leftTextView;
    }

    public TextView getRightText() {
        return rightTextView;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (trackInnerColor == trackLineColor) {
            trackLineColor = trackInnerColor = color;
        } else {
            trackLineColor = color;
        }
        setBackgroundDrawable(getBackgroundDrawable());
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // 保留原有的内边距
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Setting a background can apply the drawable's own padding to the view, so the saved
        // values are written back afterwards.
        super.setBackgroundDrawable(background);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private Drawable getBackgroundDrawable() {
        // In half mode a height of 45 gives 45 / 2 = 22 by integer division, before rint runs, so
        // the radius is 22. The inner arcs are one smaller, here 21.
        int arcSize;
        if (isHalfRadius != -1) {
            arcSize = (int) Math.rint(getHeight() / 2);
        } else {
            arcSize = (int) customRadius;
        }
        float[] arcSizes = new float[]{arcSize, arcSize, arcSize, arcSize, arcSize, arcSize, arcSize, arcSize};
        float[] arcSizes1 = new float[]{arcSize - 1, arcSize - 1, arcSize - 1, arcSize - 1, arcSize - 1, arcSize - 1, arcSize - 1,
                arcSize - 1};
        LayerDrawable mLayerDrawable = null;
        RoundRectShape mRoundRectShape;
        RoundRectShape mRoundRectShapeInner;
        if (isSolid) {
            // The outer shape is a ring: a rounded rect with a 1px inset hole whose corners use
            // the smaller radii, so only a 1px border gets the line colour.
            mRoundRectShape = new RoundRectShape(arcSizes, new RectF(1, 1, 1, 1), arcSizes1);
            mRoundRectShapeInner = new RoundRectShape(arcSizes1, null, null);
            ShapeDrawable mShapeDrawable = new ShapeDrawable(mRoundRectShape);
            mShapeDrawable.getPaint().setColor(trackLineColor);
            mShapeDrawable.getPaint().setAntiAlias(true);
            mShapeDrawable.getPaint().setStyle(Paint.Style.FILL);

            ShapeDrawable mShapeDrawableInner = new ShapeDrawable(mRoundRectShapeInner);
            mShapeDrawableInner.getPaint().setColor(trackInnerColor);
            mShapeDrawableInner.getPaint().setAntiAlias(true);
            mShapeDrawableInner.getPaint().setStyle(Paint.Style.FILL);
            mLayerDrawable = new LayerDrawable(new Drawable[]{mShapeDrawable, mShapeDrawableInner});
            // The inner shape sits inside the 1px ring, so the ring stays visible.
            mLayerDrawable.setLayerInset(1, 1, 1, 1, 1);
        } else {
            // In outline mode there is only the 1px line-colour ring, and the inside stays
            // transparent.
            mRoundRectShape = new RoundRectShape(arcSizes, new RectF(1, 1, 1, 1), arcSizes1);
            ShapeDrawable mShapeDrawable = new ShapeDrawable(mRoundRectShape);
            mShapeDrawable.getPaint().setColor(trackLineColor);
            mShapeDrawable.getPaint().setAntiAlias(true);
            mShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            mLayerDrawable = new LayerDrawable(new Drawable[]{mShapeDrawable});
        }

        // This overlay covers the whole bounds in the line colour at alpha 19 out of 255, laying a
        // faint wash over the ring and any fill.
        RoundRectShape mRoundRectShape2 = new RoundRectShape(arcSizes, null, null);

        ShapeDrawable mShapeDrawable2 = new ShapeDrawable(mRoundRectShape2);
        mShapeDrawable2.getPaint().setColor(trackLineColor);
        mShapeDrawable2.getPaint().setAntiAlias(true);
        mShapeDrawable2.getPaint().setStyle(Paint.Style.FILL);
        mShapeDrawable2.getPaint().setAlpha(19);

        LayerDrawable mLayerDrawableInner = new LayerDrawable(new Drawable[]{mLayerDrawable, mShapeDrawable2});

        StateListDrawable result = new StateListDrawable();

        // 选中状态
        result.addState(new int[]{android.R.attr.state_pressed}, mLayerDrawableInner);

        // 默认状态
        result.addState(new int[]{}, mLayerDrawableInner);

        return result;
    }

}
