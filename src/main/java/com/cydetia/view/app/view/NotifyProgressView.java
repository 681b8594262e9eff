/*
 * Progress panel that inflates notify_progress, holding a circular percentage view and a caption.
 * refreshView tints both with the theme's "titleColor", falling back to topbar_blue. The getters
 * let callers set the progress and the text. refreshView uses fields set in initView, so it must
 * run after initView.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.drarenor.img.cloud.alibaba.R;

public class NotifyProgressView extends MRelativeLayout {
	private CirclePercentView progressView;
	private TextView progressIntroView;


	
	public NotifyProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotifyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyProgressView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.notify_progress, this);

		progressView = (CirclePercentView) findViewById(R.id.progressView);
		progressIntroView = (TextView) findViewById(R.id.progressIntroView);
	}

	@Override
	public void refreshView() {
		// Both views use the same theme lookup, so the ring and the caption always share one
		// colour.
		progressView.setProgressColor(ThemeEngine.getInstance().getColor(
				"titleColor", R.color.topbar_blue));
		progressIntroView.setTextColor(ThemeEngine.getInstance().getColor(
				"titleColor", R.color.topbar_blue));
	}

	public CirclePercentView getProgressView() {
		return progressView;
	}

	public TextView getProgressIntroView() {
		return progressIntroView;
	}
}
