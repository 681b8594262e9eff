/*
 * The root frame of a screen that holds a top bar, a content container, a blank view and a web
 * error view. The children are found once inflation finishes, and callers reach them through
 * getters to fill content or switch the top bar on and off.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.view.CydetiaRootView;
import com.drarenor.img.cloud.alibaba.R;

public class TopFrameView extends CydetiaRootView {

	private RelativeLayout contentRL;
	private BlankView blankView;
	private TopbarView topbarView;
	private View web_error;

	public TopFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopFrameView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// The superclass finishes its own inflation work first; only then are the children looked
		// up.
		super.onFinishInflate();

		contentRL = (RelativeLayout) findViewById(R.id.contentRL);
		blankView = (BlankView) findViewById(R.id.blankView);
		contentRL = (RelativeLayout) findViewById(R.id.contentRL);
		topbarView = (TopbarView) findViewById(R.id.topbarView);
		web_error = findViewById(R.id.webErrorView);
	}

	public RelativeLayout getContentRL() {
		return contentRL;
	}

	/**
	 * This only replaces the stored reference; the view in the layout hierarchy is not added,
	 * removed or moved.
	 */
	public void setContentRL(RelativeLayout contentRL) {
		this.contentRL = contentRL;
	}

	public TopbarView getTopbarView() {
		return topbarView;
	}

	public void setTopbarView(TopbarView topbarView) {
		this.topbarView = topbarView;
	}

	/**
	 * GONE, not INVISIBLE, so a hidden top bar takes no space and the content can move up into its
	 * place.
	 */
	public void setTopbarShow(boolean show) {
		topbarView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public BlankView getBlankView() {
		return blankView;
	}

	public void setBlankView(BlankView blankView) {
		this.blankView = blankView;
	}

	public View getWeb_error() {
		return web_error;
	}

	@Override
	protected void initView() {
	}

}
