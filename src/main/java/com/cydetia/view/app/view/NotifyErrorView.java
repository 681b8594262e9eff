/*
 * Error panel that inflates notify_error and exposes its icon, message text, and retry and back
 * buttons. initView finds the views and attaches click handlers that forward to
 * OnRetryClickListener and OnBackClickListener. The handlers read the listener fields at click
 * time, so listeners may be set or replaced after inflation. A click with no listener set does
 * nothing. refreshView is empty, so theme changes do not restyle this view.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

public class NotifyErrorView extends MRelativeLayout implements IRefreshView {

	private IconView errorIV;
	private TextView errorIntroTV;
	private TrackBackGroundButton retryBT;
	private TrackBackGroundButton backBT;

	public NotifyErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotifyErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyErrorView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Inflating with this as the root adds the layout's views as children, which the
		// findViewById calls below then look up.
		inflate(mContext, R.layout.notify_error, this);

		errorIV = (IconView) findViewById(R.id.errorIV);
		errorIntroTV = (TextView) findViewById(R.id.errorIntroTV);
		retryBT = (TrackBackGroundButton) findViewById(R.id.button_retry);
		retryBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRetryListener != null) {
					onRetryListener.onRetry();
				}
			}
		});
		backBT = (TrackBackGroundButton) findViewById(R.id.button_back);
		backBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBackListener != null) {
					onBackListener.onBack();
				}
			}
		});
	}

	/**
	 * Returns null until initView has run, as do the other getters.
	 */
	public IconView getErrorIV() {
		return errorIV;
	}

	public TextView getErrorIntroTV() {
		return errorIntroTV;
	}


	/**
	 * Null by default; the retry click handler checks for null before calling it.
	 */
	private OnRetryClickListener onRetryListener;

	public TrackBackGroundButton getRetryBT() {
		return retryBT;
	}

	public void setOnRetryListener(OnRetryClickListener onRetryListener) {
		this.onRetryListener = onRetryListener;
	}

	public interface OnRetryClickListener {
		public void onRetry();
	}

	public TrackBackGroundButton getBackBT() {
		return backBT;
	}

	public void setOnBackListener(OnBackClickListener onBackListener) {
		this.onBackListener = onBackListener;
	}

	private OnBackClickListener onBackListener;

	public interface OnBackClickListener {
		public void onBack();
	}

	@Override
	public void refreshView() {

	}
}
