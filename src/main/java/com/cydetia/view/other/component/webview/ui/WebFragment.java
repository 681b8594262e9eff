/*
 * A plain page fragment for WebActivity that only adds a back-key entry point, which delegates to
 * the base class navigation.
 */
package com.cydetia.view.other.component.webview.ui;

import com.cydetia.view.main.ui.AttachDelegate;

/**
 * WebActivity 的普通网页碎片(非共享入口)
 */
public class WebFragment extends BaseWebFragment {

	public WebFragment(AttachDelegate delegate) {
		super(delegate);
	}

	/**
	 * 返回键：页面能后退时后退，否则关闭网页窗口
	 */
	public void goBack2() {
		goBack();
	}
}
