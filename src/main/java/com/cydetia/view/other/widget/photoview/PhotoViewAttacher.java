/*
 * Zooms and pans an ImageView by drawing it through a matrix made of two parts. update fits the
 * drawable into the padded view as mBaseMatrix and resets mSuppMatrix. Pinches, double taps and
 * drags change only mSuppMatrix; after each change checkAndDisplayMatrix shifts it so the image is
 * centred or leaves no gap, then sets base followed by supp on the view. Scale tests read
 * mSuppMatrix alone, so 1 means fitted.
 */
package com.cydetia.view.other.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放与拖动：图片先按 FIT_CENTER 放置（基础矩阵），
 * 手势的缩放与平移叠加在附加矩阵上，平移限制在图片边界内
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Limits on the user's scale on top of the fit: 1 is fitted, 2 is the double-tap zoom and 4 is
     * the most a pinch allows.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * 单击图片（含图片外的区域）回调，坐标为控件内坐标
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Rebuilt from the other two on every use and shared, so a returned draw matrix changes on the
     * next call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The step is clamped so the result lands on a limit: at scale 3 a factor
                        // of 1.5 would give 4.5, so the factor becomes 4 / 3.
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // 缩放限制在最小与最大倍数之间
                        if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        } else if (scale * factor < MIN_SCALE) {
                            factor = MIN_SCALE / scale;
                        }
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls, single taps
                // and double taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX is the old position minus the new one, so it is negated to make the
                // image follow the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 已拖到左右边缘时交给父控件（如 ViewPager 翻页）
                RectF rect = getDisplayRect();
                // Dragging right (distanceX < 0) with the left edge already showing, or left with
                // the right edge showing, counts as the edge. The parent may then intercept;
                // otherwise it is told not to.
                boolean atEdge = rect == null
                        || (distanceX < 0 && rect.left >= 0)
                        || (distanceX > 0 && rect.right <= mImageView.getWidth());
                ViewParent parent = mImageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    // The coordinates are view coordinates, not image ones. Without a listener the
                    // tap is left unconsumed.
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击：未放大时放大到中间倍数，否则还原
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                // At scale 1.3 the target is 2 and the factor is about 1.54; at 2.5 the target is
                // 1 and the factor is 0.4. Both scale about the tap point.
                float factor = target / scale;
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            // At the start of a gesture, a zoomed image claims the touch stream so that a parent
            // such as a pager does not take the drag; onScroll hands it back at an edge.
            if (parent != null && getScale() > MIN_SCALE) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        // The gesture detector is called before the "or", so it sees every event even when the
        // scale detector already handled it.
        handled = mGestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    /**
     * 图片或控件大小变化后重新计算基础矩阵并还原缩放
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable, no size yet, or no intrinsic size (a colour drawable reports -1), both
        // matrices stay identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // A 400 x 200 image in a 200 x 300 view is scaled by 0.5 to 200 x 100 and moved down
            // by 100 to centre it.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 平移限制：图片比控件小时居中，比控件大时不露出空白
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // A side narrower than the view is centred: a 300-wide image at left 10 in a 400-wide
            // view gets dx = 50 - 10 = 40. A wider side is pulled back only when a gap shows at
            // its left or right.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }
}
