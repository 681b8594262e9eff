/*
 * Wraps an activity's content and lets the user drag it right from the left edge. A ViewDragHelper
 * handles capture, clamping and the release animation, and onLayout places the content at the
 * offset the drag callback stores. Listeners hear about edge touches, the first threshold crossing
 * in a drag and every drag state change. Once the content reaches full width, the activity
 * finishes with no transition.
 */
package com.cydetia.mobile.android.libs;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动返回布局: 包住Activity的内容, 从屏幕边缘拖动内容超过阈值后关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * 左边缘
	 */
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	/**
	 * 松手时滑动距离超过该比例则关闭页面
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private final ViewDragHelper mDragHelper;

	private Activity mActivity;

	private View mContentView;

	private int mContentLeft;

	private float mScrollPercent;

	private boolean mEnable = true;

	/**
	 * Makes onScrollOverThreshold fire at most once per edge touch; each new edge touch clears it.
	 */
	private boolean mOverThreshold;

	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

	/**
	 * 滑动监听
	 */
	public interface SwipeListener {
		/**
		 * 滑动状态变化
		 * 
		 * @param state 0:静止 1:拖动中 2:自动滑动中(松手后)
		 * @param scrollPercent 已滑动比例
		 */
		void onScrollStateChange(int state, float scrollPercent);

		/**
		 * 触摸到可滑动的边缘
		 */
		void onEdgeTouch(int edgeFlag);

		/**
		 * 第一次滑动超过关闭阈值
		 */
		void onScrollOverThreshold();
	}

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
	}

	/**
	 * 设置可滑动的边缘
	 */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mDragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 把Activity的内容放入本布局
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		// The decor's first child is moved into this layout, and this layout takes its place in
		// the decor, so the whole page moves when dragged. The activity's content must already be
		// set so that the child exists.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		try {
			return mDragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// 多点触控时ViewDragHelper可能越界, 此时不拦截
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the following move and up events coming here, so the helper sees
		// the whole gesture.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mContentView != null) {
			// Only the content is laid out, shifted by the stored drag offset, so it keeps its
			// place when a relayout happens during a drag.
			mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	public void computeScroll() {
		// After release, settleCapturedViewAt starts an animation; each frame advances it here and
		// posts the next frame until it ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			boolean edgeTouched = mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
			if (edgeTouched) {
				mOverThreshold = false;
				for (SwipeListener listener : mListeners) {
					listener.onEdgeTouch(EDGE_LEFT);
				}
			}
			return child == mContentView && edgeTouched;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A positive range lets the helper's touch-slop check treat the content as
			// horizontally draggable, even when the touch starts over clickable children.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// Example: a width of 1080 and a left of 324 give 0.3, which fires the threshold
			// listeners while dragging but not while settling.
			mScrollPercent = Math.abs((float) left / mContentView.getWidth());
			if (!mOverThreshold && mScrollPercent >= SCROLL_THRESHOLD && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
				mOverThreshold = true;
				for (SwipeListener listener : mListeners) {
					listener.onScrollOverThreshold();
				}
			}
			invalidate();
			if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling, or an offset above 0.3 of the width, settles to full width and
			// so finishes the activity; anything else returns to 0. Example: 400 of 1080 is about
			// 0.37, so the page closes.
			int left = (xvel > 0 || mScrollPercent > SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			for (SwipeListener listener : mListeners) {
				listener.onScrollStateChange(state, mScrollPercent);
			}
		}
	}
}
