// Stand-in for the (old) Weibo SDK's WeiboShareSDK (not served by any registry): finds the Weibo app and hands it a
// share with ACTION_SEND (text, plus the image as a cached PNG when there is one).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeiboShareSDK {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private boolean registered;

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean registerApp() {
				// In this stub appKey is never used and registering only checks that the Weibo app
				// is installed, whereas the Weibo SDK registers the app key with the Weibo client.
				registered = isWeiboAppInstalled();
				return registered;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				if (!registered || request.multiMessage == null) {
					return false;
				}
				WeiboMultiMessage message = request.multiMessage;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WEIBO_PACKAGE);
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (message.textObject != null) {
					intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
				}
				if (message.imageObject != null && message.imageObject.bitmap != null) {
					File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
							"weibo_" + request.transaction + ".png");
					try {
						FileOutputStream out = new FileOutputStream(file);
						message.imageObject.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					} catch (IOException e) {
						Log.w("WeiboShareSDK", "image not attached", e);
					}
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (RuntimeException e) {
					Log.w("WeiboShareSDK", "Weibo app did not take the share", e);
					return false;
				}
			}
		};
	}
}
