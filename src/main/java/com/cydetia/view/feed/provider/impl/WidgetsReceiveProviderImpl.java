/*
 * Binds the WidgetsReceiveProvider interface, which declares no methods, to BaseHttpProvider; the
 * only code passes the context to the base class.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;

/**
 * 接收业务数据模型提供者
 */
public class WidgetsReceiveProviderImpl extends BaseHttpProvider implements WidgetsReceiveProvider {

	public WidgetsReceiveProviderImpl(Context context) {
		super(context);
	}
}
