/*
 * Wraps one content view and a header TextView in a FrameLayout. It takes over a vertical drag
 * once the content reports it can pull, then moves header and content by half the finger travel.
 * Releasing past refreshDist downward holds the header open in the refreshing state and calls
 * onRefresh; the caller must then call refreshFinish to collapse it. Releasing past refreshDist
 * upward calls onLoadMore and snaps straight back. state, offset and dragging carry the gesture
 * between intercept, touch and moveTo.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 下拉刷新、上拉加载布局：包含一个实现 {@link Pullable} 的内容视图（如 PullableWebView）。
 * 下拉超过刷新距离松手后进入刷新状态并回调 onRefresh，刷新完成后调用 refreshFinish 收起；
 * 上拉超过距离松手后回调 onLoadMore 并回弹。
 */
public class PullToRefreshLayout extends FrameLayout {

	/**
	 * Passed to refreshFinish; any value other than SUCCEED shows the fail text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * INIT at rest, PULLING while displaced, REFRESHING held open awaiting refreshFinish, DONE
	 * showing the result before collapsing. moveTo only switches between INIT and PULLING, so the
	 * last two survive its calls.
	 */
	private static final int STATE_INIT = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;

	/**
	 * 内容视图需实现的接口，判断是否可以下拉/上拉
	 */
	public interface Pullable {
		boolean canPullDown();

		boolean canPullUp();
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private TextView headView;
	private View contentView;
	private int state = STATE_INIT;
	/**
	 * downY is where the gesture started and is used for the slop test. lastY is the previous move
	 * position, used for incremental offset.
	 */
	private float downY;
	private float lastY;
	/**
	 * Current translation in pixels; positive pulls down, negative pulls up.
	 */
	private float offset;
	private boolean dragging;
	private final int touchSlop;
	/** 触发刷新的下拉距离 */
	private final float refreshDist;
	/**
	 * Bound to the main looper so the delayed collapse runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Sixty density-independent pixels, for example 120 px at density 2. The same value sizes
		// the header and sets the release threshold both ways.
		refreshDist = 60 * context.getResources().getDisplayMetrics().density;
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setHeight((int) refreshDist);
		headView.setVisibility(View.INVISIBLE);
		// Added in the constructor, so the header is child 0 and inflated children come after it.
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist, Gravity.TOP));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContentView();
	}

	/**
	 * Caches the first child that is not the header. It is also called from every intercept, so a
	 * content view added in code after inflation is still picked up.
	 */
	private void findContentView() {
		if (contentView != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != headView) {
				contentView = getChildAt(i);
				break;
			}
		}
	}

	/**
	 * A content view that does not implement Pullable can always be pulled down but never up.
	 */
	private boolean canPullDown() {
		return !(contentView instanceof Pullable) || ((Pullable) contentView).canPullDown();
	}

	private boolean canPullUp() {
		return contentView instanceof Pullable && ((Pullable) contentView).canPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		findContentView();
		// While refreshing, nothing is intercepted, so the content gets all touches and a new pull
		// cannot start until refreshFinish.
		if (contentView == null || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				lastY = downY;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured from downY, so the slop is total travel. lastY is reset at
				// interception, so offset starts growing only after the slop; for example, with a
				// slop of 16, a 20 px move down starts a drag.
				float dy = ev.getY() - downY;
				if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
					dragging = true;
					lastY = ev.getY();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// 阻尼：手指移动距离的一半
				offset += (ev.getY() - lastY) / 2;
				lastY = ev.getY();
				moveTo(offset);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Uses the damped offset, so with refreshDist 120 px the finger must travel 240 px
				// to trigger.
				if (offset >= refreshDist) {
					state = STATE_REFRESHING;
					headView.setText(R.string.pull_refreshing);
					// Parks the header fully shown; state is already REFRESHING, so moveTo keeps
					// the refreshing text.
					moveTo(refreshDist);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (offset <= -refreshDist) {
					moveTo(0);
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				} else {
					moveTo(0);
				}
				break;
			default:
				break;
		}
		// Consumes every event while dragging so the following moves keep arriving here.
		return true;
	}

	/**
	 * Also stores the offset, so the next drag accumulates from here. The header is translated by
	 * y minus refreshDist: it sits just above the top at 0 and is fully visible at refreshDist.
	 */
	private void moveTo(float y) {
		offset = y;
		if (state != STATE_REFRESHING && state != STATE_DONE) {
			state = y == 0 ? STATE_INIT : STATE_PULLING;
			headView.setText(y >= refreshDist ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
		}
		// Hidden at rest and while pulling up, where only the content moves.
		headView.setVisibility(y > 0 ? View.VISIBLE : View.INVISIBLE);
		headView.setTranslationY(y - refreshDist);
		if (contentView != null) {
			contentView.setTranslationY(y);
		}
	}

	/**
	 * 刷新完成，显示结果后收起
	 *
	 * @param refreshResult SUCCEED(0) 或 FAIL(1)
	 */
	public void refreshFinish(int refreshResult) {
		// Outside refreshing, for example after load more, it just snaps back without showing a
		// result.
		if (state != STATE_REFRESHING) {
			moveTo(0);
			return;
		}
		// DONE stops moveTo from overwriting the result text. After 600 ms, state is reset to INIT
		// first so that moveTo(0) restores the initial text.
		state = STATE_DONE;
		headView.setText(refreshResult == SUCCEED ? R.string.pull_refresh_succeed : R.string.pull_refresh_fail);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				state = STATE_INIT;
				moveTo(0);
			}
		}, 600);
	}
}
