/*
 * Crosswalk variant of the page bridge. The base class does all the dispatching; this class only
 * changes how result JavaScript reaches the page and makes subclasses declare which methods they
 * support.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.content.Context;

import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;

import org.xwalk.core.XWalkView;

/**
 * Crosswalk 页面上的页面桥(JS 名 dj)
 */
public abstract class DJJavascriptImpl extends BasicDJJavascript {

	/**
	 * Holds the same view as the base class's protected mXWalkView, set right after the super
	 * call.
	 */
	private XWalkView mXWalkView;

	public DJJavascriptImpl(Context context, XWalkView xWalkView) {
		super(context, xWalkView);
		mXWalkView = xWalkView;
	}

	@Override
	protected void loadJs(String js) {
		// Uses XWalkView.load with null content instead of the base loadUrl path.
		mXWalkView.load(js, null);
	}

	/**
	 * Runs from the base constructor before mXWalkView is assigned, so implementations must not
	 * read it; they should only call addSupportMethods.
	 */
	@Override
	public abstract void setupSupportMethod();
}
