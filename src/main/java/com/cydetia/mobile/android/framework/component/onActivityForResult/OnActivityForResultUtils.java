/*
 * Registering the same request code again replaces the earlier callback. The map is static, so a
 * callback stays until its result arrives.
 */
package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

/**
 * 以回调方式处理 startActivityForResult 的结果: 启动时按requestCode登记回调,
 * 由 BaseActivity.onActivityResult 统一分发
 */
public class OnActivityForResultUtils {

	private static final SparseArray<SimpleOnActivityForResultCallback> callbacks = new SparseArray<SimpleOnActivityForResultCallback>();

	/**
	 * 启动页面并登记结果回调
	 * 
	 * @param context 发起的Activity
	 * @param requestCode 请求码
	 * @param intent
	 * @param callback 结果回调
	 */
	public static void startActivityForResult(Context context, int requestCode, Intent intent, SimpleOnActivityForResultCallback callback) {
		synchronized (callbacks) {
			// Stored before the launch so the callback is already in place when the result comes
			// back. The context must be an Activity, or the cast throws ClassCastException.
			callbacks.put(requestCode, callback);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 分发页面结果, 回调只执行一次
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		SimpleOnActivityForResultCallback callback;
		synchronized (callbacks) {
			callback = callbacks.get(requestCode);
			// Read and removed under one lock, so each request code yields at most one call; a
			// result with no registered code is ignored.
			callbacks.remove(requestCode);
		}
		if (callback != null) {
			callback.success(resultCode, data);
		}
	}
}
