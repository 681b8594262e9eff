/*
 * One-method callback with no arguments or result; implementers read their current state
 * themselves when refreshView is called.
 */
package com.cydetia.view.main.callback;

/**
 * A view that redraws itself when the theme or its data changes; screens keep a list of them
 * (addCustomViews) and call refreshView on each.
 */
public interface IRefreshView {

	public void refreshView();

}
