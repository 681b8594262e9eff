/*
 * Shares a link to QQ through the Tencent SDK, then reports the shared URL to the portal service.
 * init() must run before share(), because share() reads the static Tencent instance that init()
 * creates. Each share() builds a fresh SDK share object; the SDK callbacks release and clear it
 * once the outcome has reached the listener.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.qiniu.android.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQShare extends BaseShare {
	
	/**
	 * Static, so one instance is created on the first init() and reused by every QQShare;
	 * QQZoneShare keeps its own separate field.
	 */
	public static Tencent mTencent;
	private static final String TAG = QQShare.class.getSimpleName();
	
	private com.tencent.connect.share.QQShare mQQShare = null;
	private int shareType = 1;

	public QQShare(Context context) {
		super(context);
	}
	
	@Override
	public void init() {
		if(mTencent == null){
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		}
		type = "QQ";
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener shareListener) {
		this.shareListener = shareListener;
		mQQShare = new com.tencent.connect.share.QQShare(mContext, mTencent.getQQToken());
		Bundle params = new Bundle();
        
        params.putInt("req_type", 1);
        params.putString("title", shareMessage.getTitle()); //标题
        params.putString("summary", shareMessage.getDescription());
        //分享后返回的地址
        final String url = addShareMark(shareMessage.getUrl());
        params.putString("targetUrl", url);
        // imageLocalUrl is set only together with a given imageUrl. Otherwise the image falls back
        // to a server URL built from the web host and the cached community ID.
        if(shareMessage.getImageUrl() != null){
        	params.putString("imageUrl", shareMessage.getImageUrl());
        	params.putString("imageLocalUrl", shareMessage.getImageLocalUrl());
        }else{
            params.putString("imageUrl", Configuration.getWebHost(mContext) +
                    "/file/loadCustomizationPic.img?cID=" + DJCacheUtil.readCommunityID());
        }
        //***注意，要传此参数
        params.putString("appName",  mContext.getString(R.string.app_name));
        
        // recordShare runs right after the request is handed off, without waiting for the SDK
        // outcome, so cancelled shares are recorded too.
        doShareToQQ(params);
		ServiceFactory.getPortalService(mContext).recordShare(url, "qq", new DataCallbackHandler<Void, Void, Void>(){
			@Override
			public void onSuccess(Void result) {
				Log.d(TAG, "记录分享成功: " + url);
				super.onSuccess(result);
			}
		});
	}
	
	private void doShareToQQ(final Bundle params){
        // mContext must be an Activity here, or the cast throws.
        Activity mActivity = (Activity) mContext;
    	mQQShare.shareToQQ(mActivity, params, new IUiListener() {
			
			@Override
			public void onCancel() {
				int flag = shareType;
				if(shareListener != null ){
					shareListener.onCancle();
				}
				releaseResource();
			}
			
			@Override
			public void onComplete(Object response) {
				if(shareListener != null ){
					shareListener.onSuccess();
				}
				releaseResource();
			}
			
			@Override
			public void onError(UiError e) {
				if(shareListener != null ){
					shareListener.onFail(e.errorMessage);
				}
				releaseResource();
			}
		});
    }
	
	/**
	 * Clearing the field turns any later call into a no-op until the next share() creates a new
	 * object.
	 */
	protected void releaseResource() {
        if (mQQShare != null) {
            mQQShare.releaseResource();
            mQQShare = null;
        }
    }
	
	@Override
	public boolean isInstalled() {
		return isAvilible(this.mContext, "com.tencent.mqq", "com.tencent.mobileqq");
	}
	
	/**
	 * 检测该包名所对应的应用是否存在
	 * @param context
	 * @param packageName
	 * @return
	 */
	private boolean isAvilible(Context context,String... packageName) {
		// Collects every installed package name, then returns true as soon as any of the given
		// names is found; passing no names yields false.
		PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
            	pName.add(pinfo.get(i).packageName);
            }
        }
        boolean flag = false;
        for (String pkg_name : packageName) {
			if(pName.contains(pkg_name)){
				flag = true;
				break;
			}
		}
        return flag;
    }
	
	/**
	 * 加入分享标示
	 * @param url
	 * @return
	 */
	private String addShareMark(String url){
		// Example: "page" becomes "page?digiwhale_shared_mark=" plus the UUID, while "page?a=1"
		// gets the mark after "&" instead; a null url throws.
		String uuid = UUIDUtil.getUUID();
		if(url.contains("?")){
			return url + "&digiwhale_shared_mark=" + uuid;
		}
		return url + "?digiwhale_shared_mark=" + uuid;
	}
	
}
