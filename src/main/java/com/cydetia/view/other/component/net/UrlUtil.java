/*
 * Assembles server URLs for API calls, picture, avatar and QR-code downloads, and Weixin web
 * pages, and provides two small URL-parsing helpers. API and download addresses come from
 * Configuration.getMobileUrl keyed by a string resource id, and web pages come from
 * Configuration.getWebUrl. Download URLs append the cached access token, with null filtered by
 * StringUtil.filterNull, plus ids, size and the app version as query parameters; values are
 * appended as given, without encoding. getImageUrl chooses among a local path, a CDN address and a
 * built download URL.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.drarenor.img.cloud.alibaba.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络地址工具
 * 
 */
public class UrlUtil {

	/**
	 * 得到请求地址
	 * 
	 * @param ctx
	 *            上下文
	 * @param resourceId
	 *            资源ID
	 * @return 请求地址
	 */
	public static String getRequestUrl(Context ctx, int resourceId) {
		// Resolves the resource id to a full address through Configuration.
		return Configuration.getMobileUrl(ctx, resourceId);
	}

	/**
	 * 获取照片下载地址
	 * @param communityId 社区ID
	 * @param fileId 文件ID
	 * @param size 照片大小
	 * @return 照片下载地址
	 */
	public static String getPictureDownloadUrl(String communityId, String fileId, int size) {
	    
	    // An id that is already an absolute http or https URL is returned as is; only this
	    // int-size overload makes this check.
	    if(fileId.startsWith("http://") || fileId.startsWith("https://")){
	        return fileId;
	    }
		StringBuilder url = new StringBuilder();
		url.append(getRequestUrl(GlobalApplication.getContext(), R.string.picture_download));
		url.append("?access_token=").append(StringUtil.filterNull(DJCacheUtil.readToken()));
		url.append("&fileID=").append(fileId);
		url.append("&communityID=").append(communityId);
		url.append("&size=").append(size);
		url.append("&version=").append(PhoneUtil.getAppVersion(DJUtil.application()));

		return url.toString();
	}

	/**
	 * Builds the same query as the int-size version, but takes the size as text and always treats
	 * fileId as an id.
	 */
	public static String getPictureDownloadUrl(String communityId, String fileId, String size) {
		StringBuilder url = new StringBuilder();
		url.append(getRequestUrl(GlobalApplication.getContext(), R.string.picture_download));
		url.append("?access_token=").append(StringUtil.filterNull(DJCacheUtil.readToken()));
		url.append("&fileID=").append(fileId);
		url.append("&communityID=").append(communityId);
		url.append("&size=").append(size);
		url.append("&version=").append(PhoneUtil.getAppVersion(DJUtil.application()));

		return url.toString();
	}

	/**
	 * Community avatars are keyed by communityID on the avatar_download address.
	 */
	public static String getCommunityAvatarUrl(String communityId, String size) {
		StringBuilder url = new StringBuilder();
		url.append(
				getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download))
				.append("?");
		url.append("access_token=").append(StringUtil.filterNull(DJCacheUtil.readToken()));
		url.append("&communityID=").append(communityId);
		url.append("&size=").append(size);
		url.append("&version=").append(PhoneUtil.getAppVersion(DJUtil.application()));

		return url.toString();

	}

	/**
	 * Personal avatars use the same address, keyed by userID instead.
	 */
	public static String getPersonAvatarUrl(String userId, String size) {
		StringBuilder url = new StringBuilder();
		url.append(
				getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download))
				.append("?");
		url.append("access_token=").append(StringUtil.filterNull(DJCacheUtil.readToken()));
		url.append("&userID=").append(userId);
		url.append("&size=").append(size);
		url.append("&version=").append(PhoneUtil.getAppVersion(DJUtil.application()));
		return url.toString();

	}

	/**
	 * isGroup=1 marks a group avatar, which is identified by both the community and the user id.
	 */
	public static String getGroupAvatarUrl(String communityId, String userId, String size) {
		StringBuilder url = new StringBuilder();
		url.append(
				getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download))
				.append("?");
		url.append("access_token=").append(StringUtil.filterNull(DJCacheUtil.readToken()));
		url.append("&communityID=").append(communityId);
		url.append("&userID=").append(userId);
		url.append("&size=").append(size);
		url.append("&isGroup=1");
		url.append("&version=").append(PhoneUtil.getAppVersion(DJUtil.application()));

		return url.toString();

	}

	/**
	 * This and the three Weixin getters below use getWebUrl rather than getMobileUrl.
	 */
	public static String getWeixinBlogPath() {

		return Configuration.getWebUrl(GlobalApplication.getContext(),
				R.string.weixin_blog_path);
	}

	public static String getWeixinFeedPath() {

		return Configuration.getWebUrl(GlobalApplication.getContext(),
				R.string.weixin_feed_path);
	}

	public static String getWeixinNewFeedPath() {

		return Configuration.getWebUrl(GlobalApplication.getContext(),
				R.string.weixin_feed_path_new);
	}

	public static String getWeixinQrcodePath() {

		return Configuration.getWebUrl(GlobalApplication.getContext(),
				R.string.weixin_qrcode_path);
	}

	public static String getQrcodeUrl(String communityId) {
		StringBuilder url = new StringBuilder();
		url.append(
				getRequestUrl(GlobalApplication.getContext(), R.string.qrcode_download));
		url.append("?access_token=").append(StringUtil.filterNull(DJCacheUtil.readToken()));
		url.append("&communityID=").append(communityId);
		url.append("&version=").append(PhoneUtil.getAppVersion(DJUtil.application()));

		return url.toString();

	}

	/**
	 * Only the "http:" or "https:" prefix is checked, with no slashes required; null or empty
	 * input gives false.
	 */
	public static boolean isUrl(String url) {
		if (StringUtil.isEmpty(url)) {
			return false;
		} else if (url.startsWith("http:") || url.startsWith("https:")) {
			return true;
		}
		return false;
	}

	/**
	 * 解析URL的查询字段值
	 * 
	 * @param sURL
	 *            URL（例如：http://www.example/created?name=value）
	 * @return 查询字符串
	 */
	public static String getQuery(String sURL) {
		String query = null;
		// Without a '?', the method returns null without parsing.
		if (sURL == null || -1 == sURL.indexOf("?")) {
			return null;
		}
		try {
			query = new URL(sURL).getQuery();
		} catch (MalformedURLException e) {
			// EMPTY
		}
		if (query == null) {
			query = sURL.substring(sURL.lastIndexOf("?") + 1);
		}

		return query;
	}

	public static String getImageUrl(String communityId, MAttachment attachment, int size) {
		// A non-blank local file path wins over every remote source.
		if (!StringUtil.isBlank(attachment.getFilePath())) {
			return  attachment.getFilePath();
		}
		// 1：小图，2：原图，3：中图
		String cdnPath = null;
		// Any size other than 1, 2 or 3 leaves cdnPath null, so it always falls through to the
		// download URL.
		switch (size) {
		case 2:
			cdnPath =  attachment.getOriginalCDNAddr();
			break;
		case 3:
			cdnPath =  attachment.getMiddleCDNAddr();
			break;
		case 1:
			cdnPath =  attachment.getSmallCDNAddr();
			break;
		default:
			break;
		}

		// The CDN is used only when both the domain and the path are non-empty, and the two are
		// simply concatenated. Otherwise the download URL is built with the same size code, which
		// returns FileID itself if it is already an http or https URL.
		if(StringUtil.isNotEmpty(attachment.getCdnDomainHTTP()) && StringUtil.isNotEmpty(cdnPath)){
			return (attachment.getCdnDomainHTTP() + cdnPath);
		}else{
			return getPictureDownloadUrl(communityId, attachment.getFileID(), size);
		}
	}

}
