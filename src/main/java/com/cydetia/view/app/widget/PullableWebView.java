/*
 * WebView that acts as Pullable content for PullToRefreshLayout, reporting from its scroll
 * position and a canPull switch whether a pull down or up may start.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的WebView：页面滚动到顶部且允许下拉时，PullToRefreshLayout才开始下拉
 */
public class PullableWebView extends WebView implements PullToRefreshLayout.Pullable {

	/**
	 * 页面可通过 showPrompt(flush) 关闭/开启下拉
	 */
	private boolean canPull = true;

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	@Override
	public boolean canPullDown() {
		// A pull down may start only when the page is scrolled to the very top.
		return canPull && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// Compares scrollY with the scaled content height minus the view height. For example,
		// content 1000 at scale 2 in an 800 px view needs scrollY of at least 1200.
		return canPull && getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
	}
}
