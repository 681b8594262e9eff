/*
 * Draws the scan overlay and animates it by invalidating itself again after each draw. Every
 * onDraw works out a centred square frame from the view size, dims everything around it, paints
 * green corner brackets and one laser bar, then moves the bar down. It schedules the next frame 30
 * ms later for the frame area only. The laser position is the only state kept between draws.
 */
package com.cydetia.view.other.component.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：中间正方形区域之外加半透明遮罩，框内画四角与上下移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    /**
     * Alpha 0x60 is 96 of 255, so the area outside the frame is dimmed with black at about 38%
     * opacity.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * Top edge of the laser bar in view pixels. It starts at 0 and is pulled into the frame on the
     * first draw.
     */
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The frame side is 70% of the shorter edge. Example: a 1080×1920 view gives side 756 and
        // the frame (162, 582, 918, 1338).
        int side = Math.min(width, height) * 7 / 10;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // 遮罩
        paint.setColor(MASK_COLOR);
        // Four bands (top, left, right, bottom) cover everything outside the frame without
        // painting over it, so the frame itself stays undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四角
        paint.setColor(FRAME_COLOR);
        // For side 756, len is 75 and thick is max(4, 12) = 12. Each corner is one horizontal and
        // one vertical bar.
        int len = side / 10;
        int thick = Math.max(4, side / 60);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // 扫描线
        if (laserTop < frame.top || laserTop > frame.bottom - thick) {
            laserTop = frame.top;
        }
        // The bar is thick/2 + 1 high (7 px for side 756) and inset by thick on both sides.
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + thick / 2 + 1, paint);
        // The step is 1% of the side with a floor of 2 px. At side 756 that is 7 px, so one sweep
        // of 744 px takes about 107 frames, roughly 3.2 s at 30 ms each.
        laserTop += Math.max(2, side / 100);

        // Only the frame rectangle is marked dirty for the next animation frame.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新开始识别时刷新取景框
     */
    public void drawViewfinder() {
        // Forces an immediate redraw; the animation then keeps itself going through onDraw.
        invalidate();
    }
}
