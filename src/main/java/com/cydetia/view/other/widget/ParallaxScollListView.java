/*
 * MUListView whose header image stretches as the user pulls down at the top and snaps back on
 * release. Calling setParallaxImageView, then setViewsBounds once the image has a height, turns
 * stretching on. A release past the midpoint of the stretch range calls
 * OnTopScrollListener.onRefresh. onScroll also reports when the header is more than half off
 * screen, and load-more is routed to the same listener.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 头部背景图下拉时拉伸、松开回弹并触发刷新的列表；头部滑出屏幕时通知标题栏变实
 */
public class ParallaxScollListView extends MUListView {

	public interface OnTopScrollListener {
		void onRefresh();

		void onLoadMore();

		void onTopScroll(boolean isTopScroll);
	}

	private View mHeader;
	private ImageView mImageView;
	/**
	 * The resting image height; -1 keeps stretching off.
	 */
	private int mImageViewHeight = -1;
	private int mDrawableMaxHeight = -1;
	private double mZoomRatio = 1.0;
	private float mLastY = -1;
	private boolean mTopScroll;
	private OnTopScrollListener mTopListener;

	public ParallaxScollListView(Context context) {
		super(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTopScrollListener(OnTopScrollListener l) {
		mTopListener = l;
		// The listener must be non-null here, because load-more calls it without a check.
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onLoadMore() {
				mTopListener.onLoadMore();
			}
		});
	}

	public void setParallaxImageView(View header, ImageView imageView) {
		mHeader = header;
		mImageView = imageView;
		// Stretching stays off until setViewsBounds measures the new image.
		mImageViewHeight = -1;
	}

	/**
	 * 记下背景图当前高度，最多拉伸到 zoomRatio 倍(至少多出一半)
	 */
	public void setViewsBounds(double zoomRatio) {
		// Before layout the height is 0 and the call is ignored, so it must be repeated after
		// layout.
		if (mImageView == null || mImageView.getHeight() <= 0) {
			return;
		}
		mZoomRatio = zoomRatio;
		mImageViewHeight = mImageView.getHeight();
		// The maximum is at least 1.5 times the resting height: 200px with a ratio of 0.2 allows
		// 300px, and a ratio of 1 allows 400px.
		mDrawableMaxHeight = (int) (mImageViewHeight * Math.max(1.5, 1 + mZoomRatio));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null && mImageViewHeight > 0) {
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastY = ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mLastY == -1) {
						mLastY = ev.getRawY();
					}
					float dy = ev.getRawY() - mLastY;
					mLastY = ev.getRawY();
					// At the top of the list, a downward drag stretches the image and an upward
					// drag shrinks an already stretched one. Half the finger travel is applied,
					// and the height stays within its range.
					if (getFirstVisiblePosition() == 0 && (dy > 0 || lp.height > mImageViewHeight)) {
						lp.height = Math.max(mImageViewHeight, Math.min(mDrawableMaxHeight, lp.height + (int) (dy / 2)));
						mImageView.setLayoutParams(lp);
						// The move is consumed, so the list does not scroll while stretching.
						return true;
					}
					break;
				default:
					mLastY = -1;
					if (lp.height > mImageViewHeight) {
						// Midpoint test: with a 200px resting height and a 300px maximum, a
						// release above 250px refreshes.
						boolean refresh = lp.height > (mImageViewHeight + mDrawableMaxHeight) / 2;
						// The image snaps back at once, without animation.
						lp.height = mImageViewHeight;
						mImageView.setLayoutParams(lp);
						if (refresh && mTopListener != null) {
							mTopListener.onRefresh();
						}
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps outside scroll listeners informed.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mHeader != null && mTopListener != null) {
			// 头部大半滑出时标题栏变实
			boolean top = firstVisibleItem > 0 || (mHeader.getBottom() < mHeader.getHeight() / 2);
			// The state is reported only when it flips, not on every scroll.
			if (top != mTopScroll) {
				mTopScroll = top;
				mTopListener.onTopScroll(top);
			}
		}
	}
}
