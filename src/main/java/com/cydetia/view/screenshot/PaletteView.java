/*
 * Records finger strokes as smoothed quadratic paths and paints each move straight into a bitmap
 * buffer, which onDraw copies to the screen. When the finger lifts, the stroke and a copy of the
 * current paint become a DrawingInfo. undo drops the newest one and repaints the buffer from the
 * list. The first move on a view without its own buffer canvas builds a buffer of this view's size
 * and replays the saved strokes.
 */
package com.cydetia.view.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing board laid over the image in DrawActivity. Strokes are drawn into mBufferBitmap, which
 * stays null until the first stroke, so DrawActivity can tell an untouched board. The paint, the
 * stroke list and the buffer are static: DrawActivity sets the paint's width and colour through
 * mPaint and clears the other two in onDestroy.
 */
public class PaletteView extends View {

	/** Undo keeps at most this many strokes. */
	private static final int MAX_CACHE_STEP = 20;

	/**
	 * Shared by every board. Each saved stroke keeps a copy, so a later change of colour or width
	 * does not alter strokes already drawn.
	 */
	public static Paint mPaint = createPaint();

	public static List<DrawingInfo> mDrawingList;

	public static Bitmap mBufferBitmap;

	private Canvas mBufferCanvas;
	private Path mPath;
	private float mLastX;
	private float mLastY;
	private Callback mCallback;

	public interface Callback {
		void onUndoRedoStatusChanged();
	}

	/** One finished stroke with the paint it was drawn with. */
	public static class DrawingInfo {
		Path path;
		Paint paint;

		void draw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}

	public PaletteView(Context context) {
		this(context, null);
	}

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
	}

	private static Paint createPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFilterBitmap(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(15);
		paint.setColor(Color.RED);
		return paint;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public boolean canUndo() {
		return mDrawingList != null && mDrawingList.size() > 0;
	}

	/**
	 * Removes the last stroke and draws the remaining ones again.
	 */
	public void undo() {
		if (!canUndo()) {
			return;
		}
		mDrawingList.remove(mDrawingList.size() - 1);
		reDraw();
		if (mCallback != null) {
			mCallback.onUndoRedoStatusChanged();
		}
	}

	/**
	 * A stroke already painted into the buffer pixels can only be removed by erasing the buffer
	 * and replaying the remaining list.
	 */
	private void reDraw() {
		if (mBufferBitmap != null) {
			mBufferBitmap.eraseColor(Color.TRANSPARENT);
			for (DrawingInfo drawingInfo : mDrawingList) {
				drawingInfo.draw(mBufferCanvas);
			}
			invalidate();
		}
	}

	private void initBuffer() {
		// The buffer takes the view's current size, so it must be built after layout; createBitmap
		// throws on a zero width or height.
		mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mBufferCanvas = new Canvas(mBufferBitmap);
	}

	private void saveDrawingPath() {
		if (mDrawingList == null) {
			// When the list is full, the oldest stroke is dropped before the new one is added, so
			// after 21 strokes only strokes 2 to 21 can be undone.
			mDrawingList = new ArrayList<DrawingInfo>(MAX_CACHE_STEP);
		} else if (mDrawingList.size() == MAX_CACHE_STEP) {
			mDrawingList.remove(0);
		}
		DrawingInfo info = new DrawingInfo();
		// Both are copied because mPath is replaced on the next touch and mPaint is shared and may
		// change.
		info.path = new Path(mPath);
		info.paint = new Paint(mPaint);
		mDrawingList.add(info);
		if (mCallback != null) {
			mCallback.onUndoRedoStatusChanged();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBufferBitmap != null) {
			canvas.drawBitmap(mBufferBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastX = x;
				mLastY = y;
				mPath = new Path();
				mPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPath == null) {
					break;
				}
				// The curve ends at the midpoint between the last and current points, with the
				// last point as control, which smooths the line: from (0,0) to (10,4) the segment
				// ends at (5,2).
				mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
				// The buffer may have been dropped by DrawActivity.onDestroy of an earlier session.
				if (mBufferBitmap == null || mBufferCanvas == null) {
					initBuffer();
					if (mDrawingList != null) {
						for (DrawingInfo drawingInfo : mDrawingList) {
							drawingInfo.draw(mBufferCanvas);
						}
					}
				}
				mBufferCanvas.drawPath(mPath, mPaint);
				invalidate();
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// A stroke is saved only once a buffer exists; a tap with no move on a fresh board
				// saves nothing and leaves mBufferBitmap null.
				if (mPath != null && mBufferBitmap != null) {
					saveDrawingPath();
				}
				mPath = null;
				break;
		}
		return true;
	}

}
