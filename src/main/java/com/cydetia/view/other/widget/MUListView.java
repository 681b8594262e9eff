/*
 * ListView with a footer that starts loading more when tapped or when scrolling stops at the last
 * row. startLoadMore sets mPullLoading, shows the loading text and calls
 * IXListViewListener.onLoadMore; the caller finishes with stopLoadMore. Nothing loads until
 * setPullLoadEnable(true) is called. The list is its own scroll listener and forwards every
 * callback to a listener set from outside.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 滑到底部(或点底部)加载更多的列表
 */
public class MUListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onLoadMore();
	}

	protected TextView mFooterView;
	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable. While it is true, further
	 * loads are ignored.
	 */
	private boolean mPullLoading;
	private boolean mFooterAdded;

	public MUListView(Context context) {
		this(context, null);
	}

	public MUListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MUListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registers itself with the base list. The override below stores outside listeners
		// instead, so this registration is never replaced.
		super.setOnScrollListener(this);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setText(R.string.list_load_more);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// mFooterAdded stops a second footer from being added when the adapter is replaced.
		if (!mFooterAdded) {
			// 底部只加一次，须在 setAdapter 之前
			addFooterView(row(mFooterView, LinearLayout.LayoutParams.WRAP_CONTENT));
			mFooterAdded = true;
		}
		super.setAdapter(adapter);
	}

	/**
	 * A header or footer row that holds the view at the height given: a list keeps a hidden or 0-high row's
	 * natural room, a row inside it sizes and hides its child as set.
	 */
	static LinearLayout row(View child, int height) {
		LinearLayout row = new LinearLayout(child.getContext());
		row.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setText(R.string.list_load_more);
		// Clears a load still in progress, so it cannot block later loads.
		mPullLoading = false;
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.list_load_more);
		}
	}

	protected void startLoadMore() {
		// Ignored while disabled or already loading, so a scroll and a tap together load only
		// once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText(R.string.refresh_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer. With 20 items plus the footer, the count is 21, so loading
		// starts when position 20 is visible while the list is at rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only forwarded, because load-more needs the idle state rather than every scroll.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
