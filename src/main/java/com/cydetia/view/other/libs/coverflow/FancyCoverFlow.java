/*
 * Gallery whose children fade, shrink, turn about the Y axis and lose colour in proportion to
 * their horizontal distance from the centre. effectsAmount maps that distance to a signed value
 * clamped to -1..1. Both getChildStaticTransformation and drawChild move each effect from neutral
 * at 0 to its unselected value at ±1.
 */
package com.cydetia.view.other.libs.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：在 Gallery 上按子项离中心的距离做缩放、透明、绕 Y 轴旋转与去饱和，
 * 距离达到 actionDistance 时效果最大，中心项不变
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 1.0f;
    private float scaleDownGravity = 0.5f;
    private int maxRotation = 0;
    /**
     * Integer.MAX_VALUE is a marker; effectsAmount then uses half of the view width plus the child
     * width.
     */
    private int actionDistance = Integer.MAX_VALUE;

    private final Camera transformationCamera = new Camera();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, Gallery never calls getChildStaticTransformation, so no fade, scale or
        // rotation would apply.
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /**
     * 缩小时的纵向基准：0 顶部对齐，0.5 居中，1 底部对齐
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * 效果完全生效的距离（像素），Integer.MAX_VALUE 表示按整个控件宽度的一半计算
     */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * 子项离中心的比例距离，-1..1
     */
    private float effectsAmount(View child) {
        int coverFlowCenter = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // With a 1000px view and a 200px child, the default distance is 600, so a child centred at
        // 200 gets (500-200)/600 = 0.5.
        int distance = actionDistance == Integer.MAX_VALUE
                ? (int) ((getWidth() + child.getWidth()) / 2.0f) : actionDistance;
        // A zero or negative actionDistance turns off all effects instead of dividing by zero.
        if (distance <= 0) {
            return 0;
        }
        float amount = (coverFlowCenter - childCenter) / (float) distance;
        return Math.min(1, Math.max(-1, amount));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float amount = effectsAmount(child);
        float absAmount = Math.abs(amount);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Linear fade: unselectedAlpha 0.4 and amount 0.5 give 1 - 0.6*0.5 = 0.7.
        t.setAlpha(1 - (1 - unselectedAlpha) * absAmount);

        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        if (maxRotation != 0) {
            transformationCamera.save();
            // The sign follows the side: amount 0.5 with maxRotation 60 rotates by -30 degrees,
            // and the mirror child on the other side by +30.
            transformationCamera.rotateY(-maxRotation * amount);
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
            // Camera rotates about the origin; these translations move the pivot to the child's
            // centre.
            matrix.preTranslate(-width / 2.0f, -height / 2.0f);
            matrix.postTranslate(width / 2.0f, height / 2.0f);
        }
        float scale = 1 - (1 - unselectedScale) * absAmount;
        if (scale != 1) {
            // The horizontal pivot is the centre; scaleDownGravity 1 pivots on the bottom edge, so
            // shrunk children keep a common baseline.
            matrix.postScale(scale, scale, width / 2.0f, height * scaleDownGravity);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (unselectedSaturation >= 1.0f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // 去饱和：离中心越远颜色越淡
        float saturation = 1 - (1 - unselectedSaturation) * Math.abs(effectsAmount(child));
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The child is drawn into an offscreen layer whose paint applies the saturation filter
        // when restoreToCount composites it back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), saturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
