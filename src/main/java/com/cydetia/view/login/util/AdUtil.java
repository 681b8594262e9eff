/*
 * Keeps a locally cached advertisement in step with the server. For the cached person and custom
 * ID, the current ad is requested. The response JSON is stored under ad_native_cache, the show
 * interval under ad_show_interval_cache, and the image at ad/adImage.png in the open folder. The
 * image is downloaded on a background thread when the ad is first seen, when its ID changes, or
 * when the file is missing. An empty response deletes the image and clears both cache entries.
 */
package com.cydetia.view.login.util;

import android.content.Context;
import android.util.Log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class AdUtil {

	private static final String TAG = AdUtil.class.getSimpleName();
	public static void getCurrentAd(final Context mContext){
		// No request is made until a person ID has been cached.
		if(StringUtil.isNotBlank(DJCacheUtil.readPersonID())){
			ServiceFactory.getAdService(mContext).getCurrentAd(DJCacheUtil.readPersonID(), Configuration.getCustomID(mContext), new DataCallbackHandler<Void, Void, MReturnData<MAdModel>>() {
				@Override
				public void onSuccess(MReturnData<MAdModel> t) {
					Log.d(TAG, "onSuccess: " + JSONUtil.toJSON(t));
					super.onSuccess(t);
					if(t!=null && t.getContent() != null){
						String res = JSONUtil.toJSON(t);
						MAdModel advertisement = t.getContent();
						// First ad seen: the response is stored and the image fetched, with no
						// comparison needed.
						if(StringUtil.isEmpty(CacheAppData.read(mContext, "ad_native_cache"))){
							CacheAppData.keep(mContext, "ad_native_cache", res);
							downLoadAdImage(mContext, advertisement);
						}else{
							//广告ID不同则再次下载
							//调用本地缓存数据
							MReturnData<MAdModel> result = (MReturnData<MAdModel>) JSONUtil.parseJSON(
									CacheAppData.read(mContext, "ad_native_cache"),
									new TypeToken<MReturnData<MAdModel>>() {
									}.getType()
							);
							MAdModel adModel = result.getContent();
							// If the ad ID matches the cached one, the image is fetched only when
							// the file is missing. A different ID always triggers a fresh
							// download.
							if(advertisement.getAdID().equals(adModel.getAdID())){
								if(!new File(FilePathUtil.getOpenFolder() + "/ad/adImage.png").exists()){
									downLoadAdImage(mContext, advertisement);
								}
							}else{
								downLoadAdImage(mContext, advertisement);
							}
							CacheAppData.keepInt(mContext, "ad_show_interval_cache", advertisement.getAppShowInterval());
							CacheAppData.keep(mContext, "ad_native_cache", res);
						}
					}else{
						//删除本地缓存
						File imagePath = new File(FilePathUtil.getOpenFolder() + "/ad/adImage.png");
						if(imagePath.exists()){
							imagePath.delete();
						}
						CacheAppData.keepInt(mContext, "ad_show_interval_cache", 0);
						CacheAppData.keep(mContext, "ad_native_cache", "");
					}
				}
			});
		}
	}

	private static void downLoadAdImage(final Context mContext, final MAdModel adModel) {
		// The old image is deleted before any download. The file is therefore absent until the new
		// download finishes, and stays absent if the ad has neither an image URL nor an image ID.
		final File adImageDir = new File(FilePathUtil.getOpenFolder() + "/ad");
		if(!adImageDir.exists()){
			adImageDir.mkdirs();
		}
		final File adImageFile = new File(FilePathUtil.getOpenFolder() + "/ad/adImage.png");
		if(adImageFile.exists()){
			adImageFile.delete();
		}
		// A direct image URL takes priority. Otherwise the URL is built from the community ID and
		// the image ID. Either download runs on a new thread, so this method returns at once.
		if(StringUtil.isNotEmpty(adModel.getAdImageUrl())){
			//下载图片
			new Thread(new Runnable() {
				@Override
				public void run() {
					ProviderFactory.getFileProvider(mContext).downloadFile(adModel.getAdImageUrl(),adImageDir.getAbsolutePath(),"adImage.png");
				}
			}).start();
		}else if(StringUtil.isNotEmpty(adModel.getAdImageID())){
			//下载图片
			new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.D("djsq", "url == " + UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), adModel.getAdImageID(), "3"));
					ProviderFactory.getFileProvider(mContext).downloadFile(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), adModel.getAdImageID(), "3"), adImageDir.getAbsolutePath(),"adImage.png");
				}
			}).start();
		}
	}
}
