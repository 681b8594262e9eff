// Stand-in for the QQ SDK's QzoneShare (not served by any registry): share to Qzone through the QQ app.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare {
	private Context context;
	private QQToken token;

	public QzoneShare(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		QQShareSender.send(activity, params, QQShareSender.text(params), listener);
	}

	public void releaseResource() {
		context = null;
		token = null;
	}
}
