/*
 * Abstract ImageView that draws its drawable into an offscreen layer, optionally adds a
 * translucent bottom strip and a stroked circle, and then draws a subclass-supplied mask over the
 * layer with DST_IN. As a result, only the pixels under the mask's opaque areas remain. The mask
 * comes from createMask; it is built on the first draw and rebuilt whenever the cached bitmap has
 * been recycled. Styled attributes supply the circle colour, the circle width and the bottom-strip
 * flag.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

public abstract class MaskedImage extends ImageView {

    private static final Xfermode MASK_XFERMODE;
    static {
        // With DST_IN, existing layer pixels are kept in proportion to the alpha of what is drawn,
        // so drawing the mask cuts everything already in the layer to the mask's shape.
        PorterDuff.Mode localMode = PorterDuff.Mode.DST_IN;
        MASK_XFERMODE = new PorterDuffXfermode(localMode);
    }
    /** 是否显示底部布局 */
    protected boolean showBottom = false;
    /** 底层画笔 */
    private Paint bottomPaint;
    /** 圆圈颜色 */
    protected int circularColor;
    /** 圆圈宽度 */
    protected float circularWidth;
    
    private Bitmap mask;
    private Paint paint;

    /** 画边圈画笔 */
    private Paint circlePaint;

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
     */
    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray;
            // The circularImage styleable is read by position: 0 gives the colour, 2 gives the
            // bottom flag and 1 gives the width, with defaults of 0, false and 0.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.circularImage);
            circularColor = typedArray.getColor(0, 0);
            showBottom = typedArray.getBoolean(2, false);
            circularWidth = typedArray.getDimension(1, 0);
            typedArray.recycle();
            if (showBottom) {
                bottomPaint = new Paint();
                bottomPaint.setAntiAlias(true);
                bottomPaint.setStyle(Paint.Style.FILL);
                bottomPaint.setColor(0x1b000000);
                bottomPaint.setAntiAlias(true);
            }
            // circlePaint is only created when attributes are present; when built from code alone
            // it stays null, and the circle drawing below is then skipped.
            circlePaint = new Paint();
            circlePaint.setColor(circularColor);
            circlePaint.setStrokeWidth(circularWidth);
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public MaskedImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public MaskedImage(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable localDrawable = getDrawable();
        if (localDrawable == null) {
            return;
        }
        try {
            // The masking paint is created on the first draw and reused afterwards. Bitmap
            // filtering is turned off for the mask draw.
            if (this.paint == null) {
                this.paint = new Paint();
                this.paint.setFilterBitmap(false);
                this.paint.setXfermode(MASK_XFERMODE);
            }
            // saveLayer gives the mask an offscreen buffer, so DST_IN affects only what this view
            // drew and not what lies beneath it. restoreToCount then composites the result back
            // onto the canvas.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            localDrawable.setBounds(0, 0, getWidth(), getHeight());
            localDrawable.draw(canvas);
            if (showBottom) {
                drawRect(canvas);
            }
            // The radius is pulled inward so the stroke stays inside the edge. For example, with a
            // width of 100 and circularWidth 4, the radius is 50 + 1 - 2 = 49.
            float radius = getWidth() / 2.0F;
            if (circularWidth > 0) {
                radius = radius + 1 - (circularWidth / 2);
            }
            if (circlePaint != null) {
                // Both centre coordinates use the width, so the circle is centred vertically only
                // when the view is square.
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, circlePaint);
            }
            if ((this.mask == null) || (this.mask.isRecycled())) {
                this.mask = createMask();
            }
            canvas.drawBitmap(this.mask, 0.0F, 0.0F, this.paint);
            canvas.restoreToCount(count);
        } catch (Exception localException) {
            // Any exception while drawing is caught, and only a console line is printed.
            System.out.println("localStringBuilder==" + "Attempting to draw with recycled bitmap. View ID = ");
        }
    }
    /**
     * 绘制底层图
     * @param canvas
     */
    private void drawRect(Canvas canvas) {
        // The strip spans the full width along the bottom edge, and its height comes from
        // PhoneUtil.dip2px(getContext(), 22).
        canvas.drawRect(0, getHeight() - PhoneUtil.dip2px(getContext(), 22), getWidth(), getHeight(), bottomPaint);
    }

    /**
     * onDraw calls this only when no mask is cached or the cached mask has been recycled, and
     * draws the result at the top-left corner with the DST_IN paint.
     */
    public abstract Bitmap createMask();
}
