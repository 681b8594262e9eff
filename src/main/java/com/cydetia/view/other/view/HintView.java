/*
 * Three-state placeholder panel that inflates view_hint and switches between an empty-message
 * block, a network-error block with a retry button, and a progress bar. Each show method makes the
 * whole panel visible, shows one of the three children and hides the other two. setState maps the
 * public constants onto those methods. hide makes only the panel itself invisible and leaves the
 * children as they were.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

/**
 * HintView 1 空消息 2 网络错误 3 正在加载数据
 *
 */
public class HintView extends RelativeLayout {
	private LinearLayout empty_message_ll;
	private IconView blankIV;
	private TextView blankTV;
	private RelativeLayout net_error_rl;
	/**
	 * 重新加载
	 */
	private TrackBackGroundButton button_try_again;
	private ProgressBar message_load_progress;

	/**
	 * These are the only values setState reacts to; any other value changes nothing.
	 */
	public static final int NO_MESSAGE = 1;
	public static final int NET_ERROR = 2;
	public static final int LOADING = 3;

	public HintView(Context context) {
		this(context, null);
	}

	public HintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation has to come first, because the six lookups below find children of the inflated
		// layout.
		inflate(getContext(), R.layout.view_hint, this);
		empty_message_ll = (LinearLayout) findViewById(R.id.empty_message_ll);
		blankIV = (IconView) findViewById(R.id.blankIV);
		blankTV = (TextView) findViewById(R.id.blankTV);
		message_load_progress = (ProgressBar) findViewById(R.id.message_load_progress);
		net_error_rl = (RelativeLayout) findViewById(R.id.net_error_rl);
		button_try_again = (TrackBackGroundButton) findViewById(R.id.button_try_again);
	}

	/**
	 * 显示网络错误
	 */
	public void showNetError() {
		// The panel is made visible first because hide() sets only this view to INVISIBLE, and a
		// child would not show while its parent stays hidden.
		setVisibility(VISIBLE);
		net_error_rl.setVisibility(VISIBLE);
		empty_message_ll.setVisibility(GONE);
		message_load_progress.setVisibility(GONE);
	}

	/**
	 * 显示没有消息
	 */
	public void showEmptyMessage() {
		setVisibility(VISIBLE);
		empty_message_ll.setVisibility(VISIBLE);
		net_error_rl.setVisibility(GONE);
		message_load_progress.setVisibility(GONE);
	}

	/**
	 * 显示加载进度条
	 */
	public void showProgress() {
		setVisibility(VISIBLE);
		message_load_progress.setVisibility(VISIBLE);
		empty_message_ll.setVisibility(GONE);
		net_error_rl.setVisibility(GONE);
	}

	/**
	 * 根据状态切换不同的hint
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// For example, setState(2) runs showNetError, while setState(0) matches no case and the
		// current display stays as it is.
		switch (state) {
		case NO_MESSAGE:
			showEmptyMessage();
			break;

		case LOADING:
			showProgress();
			break;

		case NET_ERROR:
			showNetError();
			break;
		}
	}

	/**
	 * 设置重新加载
	 * 
	 * @param listener
	 */
	public void setReloadListener(final ReloadListener listener) {
		// Each call replaces the previous click listener on the retry button. The listener is
		// called directly on click, so it must be non-null.
		button_try_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.reloadData();
			}
		});
	}
	
	/**
	 * 设置blank图标和文字
	 * @param resId icon
	 * @param blankTip 文字
	 */
	public void setBlankIconAndText(int resId, String blankTip){
		// This changes only the empty-message block, which shows the new values the next time
		// showEmptyMessage runs.
		blankIV.setText(resId);
		blankTV.setText(blankTip);
	}
	
	/**
	 * 设置blank文字
	 * @param blankTip
	 */
	public void setBlankText(String blankTip){
		blankTV.setText(blankTip);
	}

	public void hide() {
		// INVISIBLE keeps the panel's layout space, and the next show method decides which child
		// appears.
		setVisibility(INVISIBLE);
	}
}
