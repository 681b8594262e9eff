/*
 * Subclasses supply all the PagerAdapter behaviour; this base adds nothing but the protected
 * mContext field, set once in the constructor.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter that keeps the context its pages are inflated with.
 */
public abstract class MPagerAdapter extends PagerAdapter {

	protected Context mContext;

	public MPagerAdapter(Context context) {
		this.mContext = context;
	}

}
