/*
 * Bridges a share menu screen and a chosen share platform. showShare launches ShareActivity with
 * the capability flags, and onActivityResult reads back either the picked platform or an operation
 * code. shareMessage then sends content through the platform object that onActivityResult created.
 * The caller registers an IShare listener, which is told the chosen platform so it can build the
 * message. The share field is set only in onActivityResult, so shareMessage relies on a platform
 * having been picked first.
 */
package com.cydetia.view.share.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.drarenor.img.cloud.alibaba.R;

public class ShareUtils {

	private Context mContext;
	private BaseShare share;

	/**
	 * Request code used both to start ShareActivity and to recognise its result; the RESULT_
	 * values below are result codes that reach shareOperate, except 5, which onActivityResult
	 * turns into a toast instead.
	 */
	public static final int REQUEST_SHARE = 288;
	public static final int RESULT_TIPOFF = 2;
	public static final int RESULT_DELETE = 3;
	public static final int RESULT_TRANFORM = 4;
	public static final int RESULT_FORBIDDEN = 5;
	public static final int RESULT_REFRESH = 6;
	public static final int RESULT_BROWSER = 7;

	/**
	 * These flags are read only when showShare builds the intent, so changing them after the menu
	 * has opened does not affect it.
	 */
	public boolean isSupportForward = false;
	public boolean isSupportShare = true;
	public boolean isMe = false;
	public boolean isSupportTipoff = true;
	public boolean isSuppertRefresh = false;
	public boolean isSupportBrowser = false;// 是否支持在浏览器打开

	/**
	 * When set and its page ID is not blank, a successful share also reports a forward to the
	 * portal service with this page's type and preview flag.
	 */
	public WebViewCydeTiaParam webParam;

	public ShareUtils(Context context) {
		super();
		this.mContext = context;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			// Result 1 means a platform was chosen; data must then be non-null, since its extras
			// are read without a check.
			if (resultCode == 1) { // 选择分享平台
				int platform = data.getIntExtra("platform", -1);
				JSShowOptMenuParam menuParam = (JSShowOptMenuParam) data
						.getSerializableExtra("menuParam");
				if (platform != -1) {
					share = ShareFactory.getSharePlatform(mContext, platform);
					// The platform is created and initialised before the listener is called, so a
					// listener that calls shareMessage right away finds share ready.
					share.init();

					if (shareListenr != null) {
						if (menuParam == null) {
							shareListenr.getShareMessage(this, platform);
						} else {
							shareListenr.getShareMessageForWeb(this, platform,
									menuParam);
						}
					}

				}
			} else if (resultCode == 5) { // 被禁止或权限不足
				ToastUtil.showMessage(mContext, mContext.getResources()
						.getString(R.string.share_no_share));
			} else if (resultCode != 0){ // 操作（删除，转载）
				if (shareListenr != null) {
					shareListenr.shareOperate(resultCode);
				}
			}

		}

	}

	public void showShare(final StartActivityForResultDelegate delegate,
			JSShowOptMenuParam menuParam) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		intent.putExtra("menuParam", menuParam);
		intent.putExtra("canForward", isSupportForward);
		intent.putExtra("canTipoff", isSupportTipoff);
		intent.putExtra("canShare", isSupportShare);
		intent.putExtra("canRefresh", isSuppertRefresh);
		intent.putExtra("canBrowser", isSupportBrowser);
		intent.putExtra("isMe", isMe);
		delegate.startActivityForResult(intent, REQUEST_SHARE);
	}

	public void shareMessage(Bitmap shareBitmap, ShareMessage message) {
		// The bitmap is handed over through a static field of ShareManager, so each call replaces
		// whatever the previous share left there.
		ShareManager.bitmap = shareBitmap;

		share.share(message, new IShareListener() {

			@Override
			public void onSuccess() {
				onSuccess(true);
			}

			@Override
			public void onSuccess(boolean arg) {
				if (webParam != null) {
					String pageID = webParam.getPageID();
					if (StringUtil.isNotBlank(pageID)) {
						ServiceFactory.getPortalService(mContext)
								.forward(pageID, webParam.getPageType(),
										share.getType(),
										webParam.isPreview(), null);
					}
				}
				MLogger.onEvent(mContext, "Share", share.getType()); // 统计事件
			}

			@Override
			public void onFail(String err) {
				DJToastUtil.showMessage(
						mContext,
						mContext.getResources().getString(
								R.string.share_failed));
				// Failures are logged with an empty platform type, while success and cancel both
				// log the platform's own type.
				MLogger.onEvent(mContext, "Share", ""); // 统计事件

			}

			@Override
			public void onCancle() {
				MLogger.onEvent(mContext, "Share", share.getType()); // 统计事件
			}
		});
	}

	/**
	 * Implemented by the screen that owns the content: onActivityResult gives it the chosen
	 * platform type, plus the menu parameters when the menu was opened for a web page, and passes
	 * any non-platform result code to shareOperate.
	 */
	public interface IShare {

		public void getShareMessage(ShareUtils shareUtils, int type);

		public void getShareMessageForWeb(ShareUtils shareUtils, int type,
				JSShowOptMenuParam menuParam);

		public void shareOperate(int resultCode);
	}

	private IShare shareListenr;

	public void setShareListenr(IShare listenr) {
		this.shareListenr = listenr;
	}

}
