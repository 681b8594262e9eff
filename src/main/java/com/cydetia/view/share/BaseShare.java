/*
 * Base for the platform share handlers. A subclass sets type in init(), implements share(), and
 * may override isInstalled(), which here always reports true. The stored context is used for
 * resource lookups: a default logo URI and two lazily built attribution prefixes that subclasses
 * put in front of the share text.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.drarenor.img.cloud.alibaba.R;

public abstract class BaseShare {
	public IShareListener shareListener;
	protected Context mContext;
	protected String type;
	
	private String headString = null;
	private String headStringSimple = null;
	
	public BaseShare(Context context) {
		this.mContext = context;
	}
	
	public abstract void share(ShareMessage shareMessage, IShareListener shareListener);
	/**
	 * 是否安装该平台应用
	 * @return
	 */
	public boolean isInstalled() {
		return true;
	}
	
	public void init() {
		
	}
	
	public String getDefaultImagePath() {
		Uri uri = Uri.parse(
				"android.resource://" +
				mContext.getResources().getResourcePackageName(R.drawable.app_logo) + "/" +
				mContext.getResources().getResourceTypeName(R.drawable.app_logo) + "/" +
				mContext.getResources().getResourceEntryName(R.drawable.app_logo) );
		String imageUrl = uri.toString();
		Log.v("默认图片路径", uri.getPath());
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Built once and then cached; it is rebuilt only while blank. It is wrapped in full-width ＃
	 * marks, while the simple variant below ends with a colon instead.
	 */
	public String getHeadString(){
		if(StringUtil.isBlank(headString)){
			headString="＃"+mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(com.qiniu.android.R.string.app_name) +mContext.getResources().getString(R.string.share_from_end)+"＃";
		}
		return headString;
	}
	
	public String getHeadStringSimple(){
		if(StringUtil.isBlank(headStringSimple)){
			headStringSimple=mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(com.qiniu.android.R.string.app_name) +mContext.getResources().getString(R.string.share_from_end)+":";
		}
		return headStringSimple;
	}
}
