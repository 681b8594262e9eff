/*
 * Draws a horizontal progress bar: a full-size outer rectangle, an inner rectangle whose width is
 * the progress fraction of the view's width, and an optional label centred over both. Colours,
 * label text, text size and starting progress come from the IntegralView styleable, read once in
 * the constructor and put into three Paint objects. The setters for progress, label and outer
 * colour store the new value and call invalidate, so onDraw repaints from the stored fields.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.drarenor.img.cloud.alibaba.R;

public class IntegralView extends View {
    /**
     * Raw pixel size used when the text-size attribute is absent; when it is present, getDimension
     * returns a value already converted to pixels.
     */
    private float textSize = 8;

    private int backgroundColor;
    private float progress = 0;
    private String text;

    private int insideBackgroundColor;
    private int textColor;

    private Paint rectPaint;
    private Paint rectPaint2;
    private TextPaint textPaint;
    /**
     * Inset of the inner bar on all four sides; nothing in this class assigns it, so the inner bar
     * starts at the left edge and spans the full height.
     */
    private float out_inPadding = 0;

    public IntegralView(Context context) {
        this(context, null);
    }

    public IntegralView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegralView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index, so 0 to 5 must match the declaration order in the
        // styleable. A colour that is not set leaves its field at 0, which Android treats as fully
        // transparent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntegralView,
                defStyle, 0);

        if (a.hasValue(0)) {
            backgroundColor = a.getColor(0, Color.WHITE);
        }
        if (a.hasValue(1)) {
            insideBackgroundColor = a.getColor(1, Color.WHITE);
        }
        if (a.hasValue(4)) {
            textColor = a.getColor(4, Color.BLACK);
        }
        if (a.hasValue(3)) {
            text = a.getString(3);
        }
        if (a.hasValue(5)) {
            textSize = a.getDimension(5, 8);
        }
        if (a.hasValue(2)) {
            progress = a.getFloat(2, 0);
        }


        // Paints are configured once here. Afterwards only setBackgroundColor updates a paint, so
        // the inner colour, text colour and text size are fixed after construction.
        rectPaint = new Paint();
        rectPaint.setColor(backgroundColor);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        rectPaint2 = new Paint();
        rectPaint2.setColor(insideBackgroundColor);
        rectPaint2.setAntiAlias(true);
        rectPaint2.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        a.recycle();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, getWidth(), getHeight(), rectPaint);

        // Progress is a fraction of the inner width and is not clamped: with width 200, inset 0
        // and progress 0.5, the right edge is 0 + 200 * 0.5 = 100.
        canvas.drawRect(out_inPadding, out_inPadding, out_inPadding + (getWidth() - out_inPadding * 2) * progress, getHeight() - out_inPadding, rectPaint2);
        // The label is a string resource, then two spaces, then text, and it is drawn only once
        // text has been set.
        if (text != null) {

            //画文本
            String newText = getResources().getString(R.string.text_integral_num)+ "  " + text;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The baseline below centres the font box from top to bottom: height 40, top -10 and
            // bottom 3 give fontHeight 13 and baseline 40 - 13.5 - 3 = 23.5, so the box runs from
            // 13.5 to 26.5.
            float fontHeight = fm.bottom - fm.top;
            float textWidth = textPaint.measureText(newText);
            // 垂直居中时的基线位置
            float baseline = getHeight() - (getHeight() - fontHeight) / 2 - fm.bottom;

            // With right alignment, x is where the text ends: width 200 and textWidth 80 give x =
            // 60 + 80 = 140, so the label spans 60 to 140, centred.
            canvas.drawText(newText, (getWidth() - textWidth) / 2 + textWidth, baseline, textPaint);
        }

    }

    /**
     * Recolours the outer rectangle's paint instead of calling the View implementation, then
     * repaints.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        rectPaint.setColor(backgroundColor);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Stores the fraction as given, with no range check, and triggers a redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
