/*
 * Creates a new provider on every call and records a shared application Context first. Every
 * getter runs onStart before constructing, so mContext holds the application context of the last
 * non-null context passed in.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.provider.Synch.impl.SynchProviderImpl;
import com.cydetia.mobile.android.framework.provider.attach.AttachProvider;
import com.cydetia.mobile.android.framework.provider.attach.impl.AttachProviderImpl;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderImpl;

/**
 * 框架Data提供者工厂类
 */
public class BaseProviderFactory {

	protected static Context mContext;

	/**
	 * 每次获取provider前调用, 记录应用Context
	 */
	protected static void onStart(Context context) {
		if (context != null) {
			// Prefers the application context so the static field does not keep an Activity alive,
			// and falls back to the given context when there is none. A null argument keeps the
			// previous value.
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static OauthProvider getOauthProvider(Context context) {
		onStart(context);
		return new OauthProviderImpl(context);
	}

	public static SynchProvider getSynchProvider(Context context) {
		onStart(context);
		return new SynchProviderImpl(context);
	}

	public static AttachProvider getAttachProvider(Context context) {
		onStart(context);
		return new AttachProviderImpl(context);
	}
}
