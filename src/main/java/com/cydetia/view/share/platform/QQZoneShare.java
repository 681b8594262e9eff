/*
 * Shares a link with one image to Qzone through the Tencent SDK. init() must run before share(),
 * which reads the static Tencent instance. share() builds the request bundle and starts a new
 * thread that submits it. The SDK callbacks pass the outcome to the listener and then release the
 * share object.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQZoneShare extends BaseShare {

	/**
	 * Separate from QQShare.mTencent, so each class creates its own instance on its first init().
	 */
	public static Tencent mTencent;
	private QzoneShare mQzoneShare = null;
	private int shareType = 1;

	public QQZoneShare(Context context) {
		super(context);
	}
	
	@Override
	public void init() {
		if(mTencent == null){
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		}
		type = "QQKONGJIAN";
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener shareListener) {
		this.shareListener = shareListener;
		mQzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
		Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", shareMessage.getTitle());// 标题
		params.putString("summary",
				shareMessage.getDescription());// 摘要
		// shareType is always 1 in this class, so targetUrl is always set.
		if (shareType != 6) {
			params.putString("targetUrl",
					shareMessage.getUrl());
		}
		// The SDK takes the image as a list. It holds one entry: the message's imageUrl, or else a
		// server URL built from the web host and the cached community ID.
		ArrayList<String> imgList = new ArrayList<String>();
		if(shareMessage.getImageUrl() != null){
			imgList.add(shareMessage.getImageUrl());
		}else{
			imgList.add(Configuration.getWebHost(mContext) + "/file/loadCustomizationPic.img?cID=" + DJCacheUtil.readCommunityID());
		}
		params.putStringArrayList("imageUrl", imgList);
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		// mContext must be an Activity, or the cast throws before the thread starts.
		final Activity activity = (Activity) mContext;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQzoneShare.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
						if(shareListener != null ){
							shareListener.onCancle();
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

					@Override
					public void onComplete(Object response) {
						if(shareListener != null ){
							shareListener.onSuccess();
						}
						releaseResource();
					}
				});
			}
		}).start();
	} 
	
	/**
	 * Nulling the field turns repeated calls into no-ops until share() builds a new object.
	 */
	public void releaseResource() {
        if (mQzoneShare!= null) {
        	mQzoneShare.releaseResource();
        	mQzoneShare= null;
        }
    }
	
	@Override
	public boolean isInstalled() {
		// Each isAvilible call reads the full installed package list again, so the second check
		// repeats that scan.
		return isAvilible(this.mContext, "com.tencent.mobileqq") || isAvilible(this.mContext, "com.tencent.mqq");
	}
	
	/**
	 * 检测该包名所对应的应用是否存在
	 * @param context
	 * @param packageName
	 * @return
	 */
	private boolean isAvilible(Context context,String packageName) {
		PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
            	pName.add(pinfo.get(i).packageName);
            }
        }
		return pName.contains(packageName);
    }
	
}
