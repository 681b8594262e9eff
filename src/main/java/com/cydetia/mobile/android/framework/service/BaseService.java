/*
 * Base for services, keeping the Context passed at construction for subclasses.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * Service基类
 */
public abstract class BaseService {

	protected Context mContext;

	public BaseService(Context context) {
		this.mContext = context;
	}
}
