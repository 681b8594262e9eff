/*
 * Shares a message to Weibo in one of two ways: through the installed client app, or, when the
 * client is absent, by posting a status with an image over HTTP using a saved OAuth token. init()
 * picks the mode: it registers the app with the client, or it loads the stored token. On the HTTP
 * path share() needs a valid token; without one it starts web authorization and returns, and the
 * share must be requested again after the token is saved. Client results come back through
 * onResponse, and HTTP results through a Handler.
 */
package com.cydetia.view.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.sina.StatusesAPI;
import com.cydetia.view.share.tools.AccessTokenKeeper;
import com.drarenor.img.cloud.alibaba.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class SinaWeiBoShare extends BaseShare implements IWeiboHandler.Response  {
	
	public static final String SCOPE = "all"; // 应用申请的高级权限

	private IWeiboShareAPI mWeiboShareAPI = null;
	
	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	
	/**
	 * Read once in the constructor and used by both the client API and web authorization.
	 */
	String appKey = null;
	
	public SinaWeiBoShare(Context context) {
		super(context);
		appKey = Configuration.getSinaWeiboKey(context);
	}

	@Override
	public void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appKey);
		if(mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerApp();
		} else {
			// 读取已保存的 Token
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		}
		type = "XINLANGWEIBO";
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener shareListener) {
		this.shareListener = shareListener;
		
		// The token check applies only when the client is missing; with the client installed the
		// request goes straight to sendMultiMessage.
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			/**
			 * 如果未安装新浪微博客户端，Token已经保存在SharedPreferences，则直接发送消息
			 */
			if (null == mAccessToken || !mAccessToken.isSessionValid()){
				mWeiboAuth = new WeiboAuth(mContext, appKey, Configuration.getWebHost(mContext), SCOPE);
				mWeiboAuth.anthorize(new AuthListener());
				return;
			}
		}
		
		if(mWeiboShareAPI.isWeiboAppInstalled()) {
			sendMultiMessage(shareMessage);
		} else {
			sendMessageByHttp(shareMessage);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 reach the listener; any other code is ignored.
		switch (baseResp.errCode) {
		case 0: // 成功
			if(shareListener != null ){
				shareListener.onSuccess();
			}
			break;
		case 1: // 取消
			if(shareListener != null ){
				shareListener.onCancle();
			}
			break;
		case 2: // 失败
			if(shareListener != null ){
				shareListener.onFail(baseResp.errMsg);
			}
			break;
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				Toast.makeText(mContext, mContext.getResources().getString(R.string.sina_auth_success), Toast.LENGTH_SHORT).show();
			} else {
				String code = values.getString("code");
				String message = mContext.getResources().getString(R.string.sina_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Cancelling authorization is not reported to shareListener.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext,
					e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	private void sendMessageByHttp(ShareMessage shareMessage){
		
		// Created on the calling thread, so the listener runs there: what 0 reports failure with a
		// null message, and what 1 reports success.
		final android.os.Handler handler = new android.os.Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(shareListener != null){
						shareListener.onFail(null);
					}
					break;
				case 1:
					if(shareListener != null){
						shareListener.onSuccess();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		final ShareMessage sMessage = shareMessage;
		new Thread(){
			@Override
			public void run() {
				StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
				// Falls back to the app_logo drawable when no shared bitmap is set, so the HTTP
				// path always uploads an image.
				Bitmap bitmap = ShareManager.bitmap;
				if(bitmap == null){
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
				}
				String content = sMessage.getTitle() + "-" + sMessage.getDescription();
				// The text is the head string, then title-description passed through
				// getLimitLengthString with limit 20, then the URL. For example, title "A" and
				// description "B" give "A-B" before the limit is applied.
				content = getHeadString() + StringUtil.getLimitLengthString(content, 20) + sMessage.getUrl();
				mStatusesAPI.upload(content, bitmap, null, null, new RequestListener() {
					
					@Override
					public void onWeiboException(WeiboException e) {
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onComplete(String response) {
						handler.sendEmptyMessage(1);
					}
				});
			}
		}.start();
	}
	
	private void sendMultiMessage(ShareMessage shareMessage) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(shareMessage);
        // Unlike the HTTP path, an image is attached only when ShareManager.bitmap is set; there
        // is no logo fallback.
        if(ShareManager.bitmap != null){
        	weiboMessage.imageObject = getImageObj(shareMessage);
        }
        
        // 2. 初始化微博分享请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction ID.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        mWeiboShareAPI.sendRequest(request);
    }
    
    /**
     * 创建文本消息对象。
     * 
     * @return 文本消息对象。
     */
    private TextObject getTextObj(ShareMessage shareMessage) {
        TextObject textObject = new TextObject();
        String content = shareMessage.getTitle() + "-" + shareMessage.getDescription();
        content = getHeadString() + StringUtil.getLimitLengthString(content, 20) + shareMessage.getUrl();
        textObject.text = content;
        return textObject;
    }
    
    /**
     * 创建图片消息对象。
     * 
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(ShareMessage shareMessage) {
        // Uses the static ShareManager.bitmap; the message argument is not read.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(ShareManager.bitmap);
        return imageObject;
    }

	/**
	 * Reports true because share() can fall back to HTTP when the client is missing.
	 */
	@Override
	public boolean isInstalled() {
		return true;
	}

}
