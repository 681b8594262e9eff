/*
 * Shows the image as a circle with a colored ring. draw renders the ImageView into an offscreen
 * bitmap and optionally adds a strip along the bottom. It then erases the four corners outside a
 * circle inset by the ring width, strokes the ring over the cut edge, and copies the bitmap to the
 * real canvas. The ring color and width come from styleable attributes at indices 1 and 0,
 * defaulting to white and 6 dp.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

public class CircleWithCirqueImageView extends ImageView {
    /**
     * Half the view width, recomputed in draw and used as both the x and the y of the circle's
     * middle.
     */
    private float center;
    Paint circlePaint;
    private Paint roundPaint;
    private Paint bitmapPaint;//用来画bitmap的画笔
    /**
     * Ring thickness in pixels. It sets the stroke width and also how far inward the erased
     * corners reach.
     */
    private float ringWith = PhoneUtil.dip2px(getContext(),6);
    private boolean showBottom = false;
    private Paint bottomPaint;
    public CircleWithCirqueImageView(Context context) {
        super(context);
        init(context, null);

    }

    public CircleWithCirqueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public CircleWithCirqueImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        // DST_OUT erases what the shape covers instead of painting it, so the white color itself
        // never shows.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
        //new一个画笔出来
        circlePaint = new Paint();
        //消除锯齿
        circlePaint.setAntiAlias(true);
        //属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleWithCirqueImageView, 0, 0);
        if (ta.hasValue(1)) {
            int number = ta.getColor(1, Color.WHITE);
            circlePaint.setColor(number);
        } else {
            circlePaint.setColor(Color.WHITE);
        }
        if (ta.hasValue(0)) {
            float number = ta.getDimension(0,6);
            ringWith = (number);
        }
        circlePaint.setStrokeWidth(ringWith);
        //设置空心
        circlePaint.setStyle(Paint.Style.STROKE);
        //回收属性
        ta.recycle();

        //新建bottom的Paint
        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(0x1B000000);

    }

    @Override
    public void draw(Canvas canvas) {
        //在里面算获取中心点
        center = getWidth() / 2;
        // Drawing into a separate bitmap keeps the DST_OUT cuts on this view's own pixels. The
        // bitmap is created and recycled on every draw.
        Bitmap bp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        super.draw(c);
        //如果设置了显示底部的方块
        if(showBottom) {
            // The strip is drawn before the corner cuts, so its corners are clipped to the circle
            // as well.
            drawRect(c);
        }
        //左上角圆弧部分
        drawLiftUp(c);
        //右上角圆弧部分
        drawRightUp(c);
        //左下角圆弧部分
        drawLiftDown(c);
        //右下角圆弧部分
        drawRightDown(c);
        //中间的圆弧
        drawCircle(c);
        // The ring was stroked after the cuts, so it is not erased and covers the cut edge.
        canvas.drawBitmap(bp, 0, 0, bitmapPaint);
        bp.recycle();
    }
    private void drawRect(Canvas canvas){
        canvas.drawRect(0,getHeight() - PhoneUtil.dip2px(getContext(),22),getWidth(),getHeight(),bottomPaint);
    }
    /**
     * A radius of center - ringWith / 2 puts the stroke's outer edge on the view edge. Width 100
     * and ring 6 give radius 47, so the stroke spans 44 to 50, where 44 is the edge of the inset
     * circle.
     */
    private void drawCircle(Canvas canvas){
        //画一个圆
        canvas.drawCircle(center,center,center - ringWith / 2,circlePaint);
    }

    public void setCircleColor(int color){
        //修改圆环的颜色
        circlePaint.setColor(color);
        invalidate();
    }
    /**
     * Each corner path runs from an edge midpoint to the corner and on to the next edge midpoint.
     * It then steps inward by ringWith and follows a 90 degree arc of the inset oval, enclosing
     * everything in that quadrant outside the circle.
     */
    private void drawLiftUp(Canvas canvas) {
        //画一个扇形
        Path path = new Path();
        path.moveTo(0, center);
        //线到顶部
        path.lineTo(0, 0);
        path.lineTo(center, 0);
        //中线的间距
        path.lineTo(center, ringWith);
        //从(center,ringWith)以(ringWith,ringWith,width - ringWith, height - ringWith)画一个开口圆90度
        RectF oval = new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith);
        // The arc starts at the oval's top (-90 degrees) and sweeps counterclockwise to its left
        // point, next to (0, center).
        path.arcTo(oval, -90, -90);
        //线回到起点，作为闭环
        path.lineTo(0, center);
        path.close();
        canvas.drawPath(path, roundPaint);
    }

    private void drawLiftDown(Canvas canvas) {
        //画一个扇形
        Path path = new Path();
        path.moveTo(0, center);
        //线到左下角
        path.lineTo(0, getHeight());
        //线到底部中点
        path.lineTo(center, getHeight());
        //中线的间距
        path.lineTo(center, getHeight() - ringWith);
        //以(ringWith,ringWith,width - ringWith, height - ringWith)画一个开口圆90度
        RectF oval = new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith);
        path.arcTo(oval, 90, 90);
        //线回到起点，作为闭环
        path.lineTo(0, center);
        path.close();
        canvas.drawPath(path, roundPaint);
    }
    private void drawRightUp(Canvas canvas){
        //画一个扇形
        Path path = new Path();
        path.moveTo(getWidth(), center);
        //线到顶部
        path.lineTo(getWidth(), 0);
        path.lineTo(center, 0);
        //中线的间距
        path.lineTo(center, ringWith);
        //从(center,ringWith)以(ringWith,ringWith,width - ringWith, height - ringWith)画一个开口圆90度
        RectF oval = new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith);
        path.arcTo(oval, -90, 90);
        //线回到起点，作为闭环
        path.lineTo(getWidth(), center);
        path.close();
        canvas.drawPath(path, roundPaint);
    }

    private void drawRightDown(Canvas canvas) {
        //画一个扇形
        Path path = new Path();
        path.moveTo(center, getHeight());
        //线到右下角
        path.lineTo(getWidth(), getHeight());
        //线到右边中点
        path.lineTo(getWidth(), center);
        //中线的间距
        path.lineTo(getWidth() - ringWith, center);
        //以(ringWith,ringWith,width - ringWith, height - ringWith)画一个开口圆90度
        RectF oval = new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith);
        // The arc starts at the oval's right point and sweeps clockwise to (center, height -
        // ringWith), beside the closing line.
        path.arcTo(oval, 0, 90);
        //线回到起点，作为闭环
        path.lineTo(center, getHeight());
        path.close();
        canvas.drawPath(path, roundPaint);
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        invalidate();
    }


    
}
