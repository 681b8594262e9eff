/*
 * Returns a new OAuth, sync or statistics log service on each call, wrapping the given Context.
 * Nothing is cached, so a caller that needs shared state must keep its own instance. Unlike
 * BaseProviderFactory, it records no application context.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.framework.service.mLog.impl.MLogServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.oauth.impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.android.framework.service.synch.Impl.SynchServiceImpl;

/**
 * 框架Service工厂类
 */
public class BaseServiceFactory {

	public static OauthService getOauthService(Context context) {
		return new OauthServiceImpl(context);
	}

	public static SynchService getSynchService(Context context) {
		return new SynchServiceImpl(context);
	}

	public static MLogService getLogService(Context context) {
		return new MLogServiceImpl(context);
	}
}
