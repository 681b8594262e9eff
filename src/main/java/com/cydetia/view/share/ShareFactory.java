/*
 * Maps a platform type code to a new share object. Both WeChat targets use WXShare and differ only
 * in the timeline flag.
 */
package com.cydetia.view.share;

import android.content.Context;

import com.cydetia.view.share.platform.QQShare;
import com.cydetia.view.share.platform.QQZoneShare;
import com.cydetia.view.share.platform.SinaWeiBoShare;
import com.cydetia.view.share.platform.WXShare;

/**
 * Builds the share for a PlatForm type; the caller runs init() before share().
 */
public class ShareFactory {

	public static BaseShare getSharePlatform(Context context, int platform) {
		if (platform == PlatForm.WEIXIN.getType()) {
			return new WXShare(context, false);
		} else if (platform == PlatForm.WEIXIN_CIRCLE.getType()) {
			return new WXShare(context, true);
		} else if (platform == PlatForm.QQ.getType()) {
			return new QQShare(context);
		} else if (platform == PlatForm.QZONE.getType()) {
			return new QQZoneShare(context);
		} else if (platform == PlatForm.SINA.getType()) {
			return new SinaWeiBoShare(context);
		}
		// Codes without a share, such as MESSAGE's 7, EMAIL's 8 or any unknown number, end here
		// with an exception rather than a null.
		throw new IllegalArgumentException("no share for platform " + platform);
	}

}
