/*
 * Base for row builders: the constructor captures the context, the skin manager for that context
 * and the signed-in person's ID, and subclasses implement buildView.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.view.View;

import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.SkinManager;

/**
 * Builds list rows outside an adapter; gives subclasses the context and the skin colours.
 */
public abstract class ViewBuilder {

	protected Context mContext;

	protected SkinManager skinManager;

	/**
	 * The signed-in person.
	 */
	protected String mUserID;

	public ViewBuilder(Context context) {
		this.mContext = context;
		this.skinManager = SkinManager.getInstance(context);
		// The ID is read once at construction, so a builder made before a change of person keeps
		// the old ID.
		this.mUserID = DJCacheUtil.readPersonID();
	}

	/**
	 * Binds a row, reusing view when it is not null.
	 */
	public abstract View buildView(View view);

}
