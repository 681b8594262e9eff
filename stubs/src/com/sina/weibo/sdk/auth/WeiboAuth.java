// Stand-in for the (old) Weibo SDK's WeiboAuth (not served by any registry): Weibo's web sign-in page is not reachable
// from this app's world, so authorizing reports the SDK's exception path to the listener (on the main thread).
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public void anthorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("Weibo sign-in is not available (app key " + appKey
						+ ", scope " + scope + ", redirect " + redirectUrl + ")"));
			}
		});
	}
}
