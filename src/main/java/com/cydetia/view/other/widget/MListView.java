/*
 * Adds a pull-down refresh header to MUListView's load-more list. onTouchEvent grows the header
 * while the list is at the top, and on release either starts a refresh through
 * IXListViewListener.onRefresh or collapses the header. The caller loads the data and then calls
 * stopRefresh. During a refresh, mPullRefreshing keeps the header open, freezes its hint and
 * blocks load-more.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 下拉刷新、上拉加载更多的列表(加载更多同 MUListView)
 */
public class MListView extends MUListView {

	public interface IXListViewListener extends MUListView.IXListViewListener {
		void onRefresh();
	}

	/**
	 * Finger travel is divided by this, so a 90px drag opens the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mRefreshHeight;
	private float mLastY = -1;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The release threshold and the height held while refreshing: 60dp, which is 180px at
		// density 3.
		mRefreshHeight = (int) (60 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderTime = new TextView(context);
		mHeaderTime.setGravity(Gravity.CENTER);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// Wrapped in a row at height 0 so the header starts hidden; it is not selectable.
		addHeaderView(row(mHeaderView, 0), null, false);
	}

	private void setHeaderHeight(int height) {
		// The row() wrapper is a LinearLayout, which is why these params are LinearLayout params.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights from upward drags clamp to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		if (!mPullRefreshing) {
			// Above the threshold, the hint tells the user to release.
			mHeaderHint.setText(height > mRefreshHeight ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setRefreshTimeVisiable(boolean visible) {
		mHeaderTime.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示刷新中的头部(数据由调用方加载)
	 */
	public void startListViewRefresh() {
		// The flag is set first so that setHeaderHeight leaves the refreshing hint in place.
		mPullRefreshing = true;
		mHeaderHint.setText(R.string.pull_refreshing);
		setHeaderHeight(mRefreshHeight);
		setSelection(0);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	@Override
	protected void startLoadMore() {
		// No load-more runs while a refresh is in progress.
		if (!mPullRefreshing) {
			super.startLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
		// Kept here for onRefresh and also passed down, so the base can call onLoadMore.
		super.setXListViewListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means there is no previous position, for example when the first event seen is a move.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Acts only at the top of the list, and only when pulling down or when the header
				// is already open. This lets an upward push shrink an open header before the list
				// scrolls.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
					// The move is consumed, so the list itself does not scroll.
					return true;
				}
				break;
			default:
				// Up, cancel and any other action end the drag.
				mLastY = -1;
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
					// Example: a release at 200px with a 180px threshold starts a refresh and
					// holds the header at 180px; a release at 150px collapses it.
					if (getHeaderHeight() > mRefreshHeight) {
						startListViewRefresh();
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
