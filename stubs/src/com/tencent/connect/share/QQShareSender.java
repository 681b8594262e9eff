// Stand-in helper for the QQ SDK's share classes (not served by any registry): hands a share to the installed QQ app
// with ACTION_SEND, or reports the SDK's "QQ not installed" error; the listener is called on the main thread.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareSender {
	static final int ERROR_QQ_NOT_INSTALLED = -6;
	private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.mqq"};

	static void send(final Activity activity, Bundle params, String text, final IUiListener listener) {
		String qqPackage = null;
		PackageManager pm = activity.getPackageManager();
		for (String p : QQ_PACKAGES) {
			try {
				pm.getPackageInfo(p, 0);
				qqPackage = p;
				break;
			} catch (PackageManager.NameNotFoundException e) {
				// try the next package name
			}
		}
		Runnable result;
		if (qqPackage == null) {
			result = new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
				}
			};
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(qqPackage);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			Runnable start;
			try {
				activity.startActivity(intent);
				start = new Runnable() {
					@Override
					public void run() {
						listener.onComplete(null);
					}
				};
			} catch (final RuntimeException e) {
				start = new Runnable() {
					@Override
					public void run() {
						listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, e.getMessage(), null));
					}
				};
			}
			result = start;
		}
		new Handler(Looper.getMainLooper()).post(result);
	}

	static String text(Bundle params) {
		StringBuilder sb = new StringBuilder();
		for (String key : new String[] {"title", "summary", "targetUrl"}) {
			String value = params.getString(key);
			if (value != null && value.length() > 0) {
				if (sb.length() > 0) sb.append('\n');
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
