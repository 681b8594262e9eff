/*
 * Gives an IconView a background shaped as a rounded rectangle in the line colour, either filled
 * or as a 1px ring. The radius is half the height or a fixed dimension, and the shape is rebuilt
 * in onDraw whenever invalidate has cleared isInit.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import com.drarenor.img.cloud.alibaba.R;

public class TrackBackGroundView extends IconView {
	private int trackLineColor;
	private boolean isSolid = false;
	private int isHalfRadius;
	private float customRadius;
	private boolean isInit = false;

	public TrackBackGroundView(Context context) {
		this(context, null, -1);
	}

	/**
	 * Attributes are read only here, after delegating to the other constructors. With the one- or
	 * three-argument constructor the fields keep Java defaults: colour 0, not solid, radius 0, and
	 * isHalfRadius 0, which is not -1 and so selects half-height corners.
	 */
	public TrackBackGroundView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		trackLineColor = mTypedArray.getColor(9, Color.BLUE);
		isSolid = mTypedArray.getBoolean(0, false);
		isHalfRadius = mTypedArray.getInt(11, -1);// -1为否
		customRadius = mTypedArray.getDimension(7, 0);
		mTypedArray.recycle();
	}

	public TrackBackGroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!isInit) {
			// The background is built in onDraw because the half-height radius needs the real
			// height, and the isInit flag limits this to once per invalidate.
			setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
		super.onDraw(canvas);
	}

	public void setTrackSolid(boolean isSolid) {
		this.isSolid = isSolid;
		invalidate();
	}

	public void setTrackColor(int color) {
		this.trackLineColor = color;
		invalidate();
	}

	@Override
	public void invalidate() {
		isInit = false;
		super.invalidate();
	}

	private Drawable getBackgroundDrawable() {
		int arcSize;
		// A height of 30 gives a radius of 15, and the ring's inner corners use one less, 14.
		if (isHalfRadius != -1) {
			arcSize = (int) Math.rint(getHeight() / 2);
		} else {
			arcSize = (int) customRadius;
		}
		float[] arcSizes = new float[] { arcSize, arcSize, arcSize, arcSize, arcSize, arcSize, arcSize, arcSize };
		float[] arcSizes1 = new float[] { arcSize - 1, arcSize - 1, arcSize - 1, arcSize - 1, arcSize - 1,
				arcSize - 1, arcSize - 1, arcSize - 1 };

		RoundRectShape mRoundRectShape;
		// Solid mode fills the whole rounded rect in the line colour. Otherwise a 1px inset hole
		// leaves only a border.
		if (isSolid) {
			mRoundRectShape = new RoundRectShape(arcSizes, null, null);
		} else {
			mRoundRectShape = new RoundRectShape(arcSizes, new RectF(1, 1, 1, 1), arcSizes1);
		}
		ShapeDrawable mShapeDrawable = new ShapeDrawable(mRoundRectShape);
		mShapeDrawable.getPaint().setColor(trackLineColor);
		mShapeDrawable.getPaint().setAntiAlias(true);
		mShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		return mShapeDrawable;
	}
}
