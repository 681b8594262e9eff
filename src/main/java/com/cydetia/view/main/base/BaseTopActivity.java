/*
 * Wraps each screen's layout in a shared top frame that holds a title bar, a content area and a
 * blank placeholder. setContentView inflates the frame first, puts the caller's layout inside its
 * content area, then hands the whole frame to the base activity. Later view lookups and the
 * empty-list toggle use the parts kept from that frame.
 */
package com.cydetia.view.main.base;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydetia.view.main.view.TopFrameView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.BlankView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public abstract class BaseTopActivity extends CydetiaBaseActivity {
	protected TopFrameView topFrameView;
	protected RelativeLayout contentRL;
	protected BlankView blankView;
	protected View contentView;
	protected View web_error;
    protected Button button_try_again;
	@Override
	public void setContentView(int layoutResID) {
		// The frame must exist before the layout, because the layout is inflated with contentRL as
		// its parent and is attached directly into that area.
		topFrameView = (TopFrameView) inflater.inflate(R.layout.frame_top_frame, null);
		topbarView = topFrameView.getTopbarView();
		contentRL = topFrameView.getContentRL();
		blankView = topFrameView.getBlankView();
		contentView = inflater.inflate(layoutResID, contentRL);
		// This goes through the override below, so only the content area is searched. The layout
		// must contain webErrorView, since its child button is read on the next line.
		web_error = (View)findViewById(R.id.webErrorView);
		button_try_again = (Button)web_error.findViewById(R.id.button_try_again);
		super.setContentView(topFrameView);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		return contentRL.findViewById(id);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Each color is looked up by theme key, with the resource color as the fallback. Icons and
		// title text share the same key.
		skinManager.setTopbarView(topbarView, ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		skinManager.setTopbarViewIconColor(topbarView, ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		skinManager.setTopbarViewTitleTextColor(topbarView, ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
	}

	/**
	 * 空判断处理
	 * 
	 * @param datas
	 */
	public <T> void resetNullNotification(List<T> datas) {
		// An empty or null list shows the blank view, so a list of size 0 shows it and a list of
		// size 3 hides it.
		if (datas == null || datas.size() == 0) {
			blankView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.GONE);
		}
	}

	public void hideBlank() {
		blankView.setVisibility(View.GONE);
	}
}
