/*
 * Prepares the parts of a WeChat-style share (title, summary, thumbnail bitmap, image URL and
 * detail page link) for a feed, a blog, a community invite or a portal, and hands them to an
 * OnShareListener. Each public entry point fills the shared fields, then starts an asynchronous
 * image load whose outcome leads on to getPageUrl or callback. A failed load falls back to the
 * community avatar and finally to the bundled app logo, so onPrepare still receives a bitmap. All
 * state lives in instance fields that every call overwrites, so one instance should serve one
 * share at a time.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.model.WeixinWebPageBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ShareManager {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Images are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of four,
	 * which is enough for a share thumbnail.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private String weixinTitle;

	private String weixinContent;

	private Bitmap weixinBmp;

	private String weixinImageUrl;

	/**
	 * 1 means a feed, 2 a blog or long post, and 3 a community invite. getPageUrl picks the page
	 * URL by this value.
	 */
	private int requestType;

	/**
	 * The ID sent to getSharePage. It is null for invites, which never call that service.
	 */
	private String infoId;

	private OnShareListener onShareListener;

	/**
	 * Tries imgUrl first, then the community avatar in variant "2", and always ends in callback,
	 * which reports no detail page URL. Title and content are not set here, so they keep whatever
	 * an earlier call on this instance left in them.
	 */
	public void sharePortalWeixin(final Context context, final String accessToken, final String communityID, String imgUrl, OnShareListener shareListener) {

		onShareListener = shareListener;

		if (!StringUtil.isEmpty(imgUrl)) {
			imageLoader.loadImage(imgUrl, defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loadCommunityIconWithPortal(context, accessToken, communityID);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					callback(context);
				}

			});
		} else {
			loadCommunityIconWithPortal(context, accessToken, communityID);
		}

	}

	/**
	 * Both outcomes reach callback, so a failed avatar load still produces onPrepare with the
	 * logo.
	 */
	private void loadCommunityIconWithPortal(final Context context, final String accessToken, final String communityID) {
		imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(communityID, "2"), defaultOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback(context);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				weixinBmp = loadedImage;
				weixinImageUrl = imageUri;
				callback(context);
			}

		});
	}

	/**
	 * A non-null WebActivity.share_image swaps in the bitmap held by WebActivity, replacing any
	 * loaded one. Only after that is the app logo used as a last resort. detailPageUrl is passed
	 * as null.
	 */
	public void callback(Context context) {
		
		if(WebActivity.share_image != null){
			weixinBmp = WebActivity.weixinBmp ;
		}
		if (weixinBmp == null) {
			weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		}
		
		if (onShareListener != null) {

			onShareListener.onPrepare(null, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);

		}
		
	}

	/**
	 * Feed share: builds the text from the feed, picks a thumbnail (rich-text cover, first
	 * picture, or community icon) and ends in getPageUrl. A null feed reports
	 * share_content_deleted with code -1 and loads nothing.
	 */
	public void shareWeixin(final Context context, final String accessToken, final String communityID,
			final MFeed feed, OnShareListener shareListener) {
		onShareListener = shareListener;

		if (feed == null) {
			if (onShareListener != null) { // 分享错误

				onShareListener.onError(-1, context.getResources().getString(R.string.share_content_deleted));

			}
			return;
		}

		FeedContent feedContent = null;

		if (!StringUtil.isEmpty(feed.getContent())) {
			try {
				// Content that is not JSON becomes an empty FeedContent, so the title and summary
				// checks below see empty fields instead of failing.
				feedContent = new Gson().fromJson(feed.getContent(), FeedContent.class);
			} catch (JsonSyntaxException e) { // plain-text content, as NewActivity posts it
				feedContent = new FeedContent();
			}
			weixinContent = SpannableUtil.getText(feed.getContent());
			// Keeps the first 40 characters: a 50-character text becomes 40 characters plus "...",
			// 43 in all.
			if (weixinContent != null && weixinContent.length() > 40) {
				weixinContent = weixinContent.substring(0, 40) + "...";
			}
		} else {
			feedContent = new FeedContent();
		}

		weixinTitle = feed.getTagNames() == null ? context.getResources().getString(R.string.share_simple_name) : feed.getTagNames();
		infoId = feed.getFeedID();
		requestType = 1;

		// Info types 2 and 5 with sub type 0 are shared as blogs. Their title and summary come
		// from the parsed JSON, the ID switches to the source info, and requestType 2 selects the
		// blog page.
		if (("2".equals(feed.getInfoType()) || "5".equals(feed.getInfoType())) && "0".equals(feed.getSubType())) {

			if (!StringUtil.isEmpty(feedContent.title)) {
				weixinTitle = feedContent.title;
			} else {
				weixinTitle = context.getResources().getString(R.string.share_blogs);
			}

			if (!StringUtil.isEmpty(feedContent.summary)) {
				weixinContent = feedContent.summary;
			}
			infoId = feed.getSourceInfoID();
			requestType = 2;
		}

		List<MAttachment> imgList = feed.getPics();
		final MFeedRichText richText = feed.getText();

		// Rich-text feeds (info type 13) use their cover picture. Without one, a template cover is
		// used both as the image URL and as a bundled drawable.
		if ("13".equals(feed.getInfoType()) && richText != null) {

			if (!StringUtil.isEmpty(richText.getCoverPicID())) {

				String url = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), richText.getCoverPicID(), 3);

				imageLoader.loadImage(url, defaultOptions, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						loadCommunityIcon(context, accessToken, communityID);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						weixinBmp = loadedImage;
						weixinImageUrl = imageUri;
						getPageUrl(context, accessToken, communityID);

					}
				});

			} else {

				// For example, template ID 4 gives <web
				// host>/resources/v1/images/index_richtext_cover_4.png and looks up the drawable
				// template_cover_4, with template_cover_2 passed as the fallback ID.
				weixinImageUrl = Configuration.getWebHost(context)
						+ "/resources/v1/images/index_richtext_cover_"
						+ richText.getTemplateID()
						+ ".png";
				weixinBmp = ImageUtil.drawableToBitmap(context.getResources().getDrawable(ResourceUtils.getResourceID(context, "template_cover_" + richText.getTemplateID(), "drawable", R.drawable.template_cover_2)));

				getPageUrl(context, accessToken, communityID);
			}

		} else if (imgList != null && imgList.size() > 0) {

			// Only the first picture is loaded as the thumbnail.
			String url = UrlUtil.getImageUrl(communityID, imgList.get(0), 1);

			imageLoader.loadImage(url, defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					loadCommunityIcon(context, accessToken, communityID);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					getPageUrl(context, accessToken, communityID);

				}
			});

		} else {

			loadCommunityIcon(context, accessToken, communityID);

		}
	}

	/**
	 * Blog share: always uses requestType 2 with the blog ID, and takes the summary as is, without
	 * truncation. A null blog reports share_content_deleted.
	 */
	public void shareWeixin(final Context context, final String accessToken, final String communityID, final MBlog blog, OnShareListener shareListener) {
		onShareListener = shareListener;

		if (blog == null) {
			if (onShareListener != null) { // 分享错误

				onShareListener.onError(-1, context.getResources().getString(R.string.share_content_deleted));

			}
			return;
		}

		if (StringUtil.isEmpty(blog.getTitle())) {
			weixinTitle = context.getResources().getString(R.string.share_blogs);
		} else {
			weixinTitle = blog.getTitle();
		}

		weixinContent = blog.getSummary();
		requestType = 2;
		infoId = blog.getBlogID();

		if (!StringUtil.isEmpty(blog.getPicID())) {

			String url = UrlUtil.getPictureDownloadUrl(communityID, blog.getPicID(), 1);

			imageLoader.loadImage(url, defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					loadCommunityIcon(context, accessToken, communityID);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					getPageUrl(context, accessToken, communityID);

				}
			});

		} else {
			loadCommunityIcon(context, accessToken, communityID);
		}
	}

	public void shareWeixin(final Context context, final String accessToken, final String communityID, String title, OnShareListener shareListener) {
		onShareListener = shareListener;

		// An invite needs a community, so an empty ID reports share_failed before any text is set.
		if (StringUtil.isEmpty(communityID)) {
			if (onShareListener != null) { // 分享错误

				onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));

			}
			return;
		}

		// For example, title "X" gives content share_welcom_join followed by "X". An empty title
		// uses the generic community texts.
		if (StringUtil.isEmpty(title)) {
			weixinTitle = context.getResources().getString(R.string.share_community_share);
			weixinContent = context.getResources().getString(R.string.share_welcom_join);
		} else {
			weixinTitle = title;
			weixinContent = context.getResources().getString(R.string.share_welcom_join) + title;
		}

		requestType = 3;
		infoId = null;
		loadCommunityIcon(context, accessToken, communityID);
	}

	/**
	 * Loads avatar variant "1". Either way the share continues to getPageUrl, and after a failure
	 * weixinBmp is left as it was.
	 */
	private void loadCommunityIcon(final Context context, final String accessToken, final String communityID) {

		imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(communityID, "1"), defaultOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				getPageUrl(context, accessToken, communityID);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				weixinBmp = loadedImage;
				weixinImageUrl = imageUri;
				getPageUrl(context, accessToken, communityID);
			}

		});
	}

	/**
	 * Invites (type 3) build the QR code page URL locally from the community ID, with no network
	 * call. Other types ask the feed service for a share page and append its detailID as sID: type
	 * 1 to the new-feed path, and everything else to the blog path. The logo fills in a missing
	 * bitmap in both branches.
	 */
	private void getPageUrl(final Context context, final String accessToken, final String communityID) {

		if (3 == requestType) {
			String detailPageUrl = UrlUtil.getWeixinQrcodePath() + "?cID=" + communityID;

			if (weixinBmp == null) {
				weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
			}

			if (onShareListener != null) {
				onShareListener.onPrepare(detailPageUrl, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
			}
		} else {

			ServiceFactory.getFeedService(context).getSharePage(communityID, infoId, requestType, new DataCallbackHandler<Void, Void, String>() {

				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);

					// A null response produces no listener call at all.
					if (json != null) {

						WeixinWebPageBean webPageBean = new Gson().fromJson(json, WeixinWebPageBean.class);

						String detailPageUrl;

						if (requestType == 1) {
							detailPageUrl = UrlUtil.getWeixinNewFeedPath() + "?sID=" + webPageBean.detailID;
						} else {
							detailPageUrl = UrlUtil.getWeixinBlogPath() + "?sID=" + webPageBean.detailID;
						}

						if (weixinBmp == null) {
							weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
						}

						if (onShareListener != null) { // 分享成功
							onShareListener.onPrepare(detailPageUrl, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
						}

					}

				}

				@Override
				public void onError(AppException ex) {
					super.onError(ex);

					// Any service error reaches the listener as code -1 with share_failed.
					if (onShareListener != null) { // 分享错误

						onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));

					}

				}

			});
		}

	}

	/**
	 * Pending loads read this field when they finish, so replacing it redirects their result.
	 */
	public void setOnShareListener(OnShareListener shareListener) {
		this.onShareListener = shareListener;

	}

	/**
	 * onPrepare always gets a non-null bitmap. detailPageUrl is null on the callback path, and
	 * weixinImagePath may be null when only the logo was used. onError is always called with code
	 * -1 in this class.
	 */
	public interface OnShareListener {

		public void onPrepare(String detailPageUrl, String weixinTitle, String weixinContent, Bitmap weixinBmp, String weixinImagePath);

		public void onError(int code, String msg);

	}
}
