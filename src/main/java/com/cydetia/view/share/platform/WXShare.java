/*
 * init must run first: it reads the app id, creates and registers the WeChat API, and sets the
 * type label, and share then uses that api. share wraps the message's URL, title and description
 * in a web page message, adds a 150 x 150 thumbnail and sends it to the chat or timeline scene. A
 * failed send is reported at once; any other result arrives later, outside this class.
 */
package com.cydetia.view.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.drarenor.img.cloud.alibaba.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share of a web page, to a chat (session) or to the moments (timeline). WeChat answers
 * in WXEntryActivity, which reports to the static shareListener of the last share.
 */
public class WXShare extends BaseShare {

	/** WeChat accepts a thumb of at most 32 KB; 150 px keeps it below that. */
	private static final int THUMB_SIZE = 150;

	public static IShareListener shareListener;

	private IWXAPI api;
	private boolean isTimeline;

	public WXShare(Context context, boolean isTimeline) {
		super(context);
		this.isTimeline = isTimeline;
	}

	@Override
	public void init() {
		String appID = Configuration.getWeChat(mContext);
		// The third argument asks the SDK to check the WeChat app's signature.
		api = WXAPIFactory.createWXAPI(mContext, appID, true);
		api.registerApp(appID);
		type = isTimeline ? "WEIXINPENGYOUQUAN" : "WEIXIN";
	}

	@Override
	public boolean isInstalled() {
		return api != null && api.isWXAppInstalled();
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener listener) {
		super.shareListener = listener;
		WXShare.shareListener = listener;

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareMessage.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareMessage.getTitle();
		msg.description = shareMessage.getDescription();

		// The caller's bitmap (ShareManager.bitmap) is the thumb; the app logo when there is none.
		Bitmap bitmap = ShareManager.bitmap;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
		}
		if (bitmap != null) {
			// The thumb is scaled to a square regardless of aspect ratio, so a 300 x 100 picture
			// is squeezed to 150 x 150.
			msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the time in milliseconds keeps each transaction id distinct, for example
		// "webpage" followed by the milliseconds when no wxType is set.
		req.transaction = (shareMessage.getWxType() == null ? "webpage" : shareMessage.getWxType()) + System.currentTimeMillis();
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// sendReq is false when WeChat could not be opened (not installed or not registered).
		if (!api.sendReq(req) && listener != null) {
			listener.onFail(mContext.getResources().getString(R.string.share_wx_not_installed));
		}
	}

}
