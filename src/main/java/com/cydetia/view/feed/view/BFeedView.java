/*
 * Renders a blog-type feed item, showing the blog block and hiding the message block. It sets an
 * icon from the feed's tag names, then parses the feed content as JSON into a title and a summary,
 * falling back to the raw content as the title when parsing fails. The first picture attachment,
 * if there is one, becomes a thumbnail. A tap opens BlogDetailActivity with the blog ID, the feed
 * ID and, where the content parses, the summary. setSettopView fills the pinned row with the
 * parsed title.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class BFeedView extends BaseFeedView {
	
	public BFeedView(Context context, GlobalApplication application, Integer position) {
		super(context, application, position);
	}

	public BFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupContentView(MViewFeed mViewFeed) {

		feed_blog.setVisibility(View.VISIBLE);
		feed_message.setVisibility(View.GONE);

		MFeed mFeed = mViewFeed.getFeed();
		// The icon is chosen from the application's mapping of the feed's tag names. It reaches
		// setText as an int, so TextView treats it as a resource id rather than literal text.
		Integer blogIcon = ResourceUtils.getBlogIcon(this.mContext, mApplication.getIconByTagNames(mFeed.getTagNames()));
		title_iv.setText(blogIcon.intValue());

		if (StringUtil.isNotBlank(mFeed.getContent())) {

			FeedContent feedContent = null;

			try {

				// Either exception leaves feedContent null, so the branch below is skipped and the
				// raw content stays as the title.
				feedContent = JSONUtil.parseJSON(mFeed.getContent(), FeedContent.class);

			} catch (AppException | JsonSyntaxException e) {
				// 如果拿不到，则直接显示原始的数据
				title_tv.setText(mFeed.getContent());
				summary_tv.setVisibility(View.GONE);
			}

			// When parsing failed, summary_tv has already been hidden above.
			if (feedContent != null) {
				if (!StringUtil.isEmpty(feedContent.title)) {
					title_tv.setText(feedContent.title);
				} else {
					// The title is reset explicitly so that a later bind of the same view without
					// a title shows nothing left over from an earlier one.
					title_tv.setText("");
				}

				if (StringUtil.isNotBlank(feedContent.summary)) {
					summary_tv.setVisibility(View.VISIBLE);
					summary_tv.setText(feedContent.summary);
				} else {
					summary_tv.setVisibility(View.GONE);
				}
			}
		} else {
			title_tv.setText("");
		}

		List<MAttachment> attachments = mFeed.getPics();

		if (null == attachments || attachments.size() == 0) {
			blog_img.setVisibility(View.GONE);
		} else {
			blog_img.setVisibility(View.VISIBLE);
			// The default picture goes in first, so something shows before ImageLoader puts the
			// real image in.
			blog_img.setImageResource(R.drawable.icon_blog_picture_def);

			// Only the first attachment is used; the URL is built from the cached community ID and
			// that attachment.
			String imageUrl = UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), attachments.get(0), 3);
			ImageLoader.displayImage(imageUrl, blog_img);
		}

		// The base listener marks the feed as read before calling processClick.
		blog_ll.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
			@Override
			public void processClick(View v) {
				// Without a source info ID the tap only marks the feed as read and opens nothing.
				if (!StringUtil.isEmpty(mFeed.getSourceInfoID())) {
					Intent intent = new Intent(mContext, BlogDetailActivity.class);
					intent.putExtra("mBlogID", mFeed.getSourceInfoID());
					intent.putExtra("feedID", mFeed.getFeedID());
					if(StringUtil.isNotBlank(mFeed.getContent())){
						// Parsed with Gson here, unlike JSONUtil above; content that is not valid
						// JSON is skipped so the blog still opens without a summary.
						try {
							FeedContent feedContent1 = new Gson()
									.fromJson(mFeed.getContent(), FeedContent.class);
							intent.putExtra("mBlogContent", feedContent1.summary);
						} catch (JsonSyntaxException e) {
							// 不是JSON，则不传摘要
						}
					}
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void setSettopView(MViewFeed mViewFeed) {
		// A missing view model, a missing feed or blank content all clear the pinned text instead
		// of parsing.
		if (null != mViewFeed && null != mViewFeed.getFeed() && StringUtil.isNotBlank(mViewFeed.getFeed().getContent())) {
			try {
				FeedContent feedContent = new Gson().fromJson(mViewFeed.getFeed().getContent(), FeedContent.class);
				// When the JSON has no title, setText receives null and the row shows empty.
				settop_content.setText(feedContent.title);
			} catch (JsonSyntaxException e) {
				// 如果拿不到，则直接显示原始的数据
				settop_content.setText(mViewFeed.getFeed().getContent());
			}
		}else {
			settop_content.setText(null);
		}
	}
}
