/*
 * Evicts avatar and QR code images from Universal Image Loader's memory and disk caches so they
 * are downloaded again on next display. Every public method builds the URLs through UrlUtil and
 * passes them to remove.
 */
package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 头像更换后删除图片缓存，下次显示时重新下载
 */
public class AvatarUtil {

	/**
	 * Each avatar is cached under one URL per size code, so every code is evicted.
	 */
	private static final String[] SIZES = { "1", "2" };

	private static void remove(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			return;
		}
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		loader.getDiskCache().remove(url);
	}

	public static void deletePersonAvatar(String personID) {
		for (String size : SIZES) {
			remove(UrlUtil.getPersonAvatarUrl(personID, size));
		}
	}

	public static void deleteUserAvatar(Context context, String personID) {
		deletePersonAvatar(personID);
	}

	public static void deleteCommunityAvatar(Context context, String communityID) {
		for (String size : SIZES) {
			remove(UrlUtil.getCommunityAvatarUrl(communityID, size));
		}
	}

	public static void deleteGroupAvatar(Context context, String groupID) {
		for (String size : SIZES) {
			// Group avatar URLs also depend on the current community ID read from DJCacheUtil.
			remove(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupID, size));
		}
	}

	public static void deleteCommunityQrCode(Context context, String communityID) {
		remove(UrlUtil.getQrcodeUrl(communityID));
	}
}
