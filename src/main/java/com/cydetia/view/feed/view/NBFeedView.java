/*
 * Renders a blog-type feed entry into the inherited feed layout. The entry's own text goes into
 * the message block, and the forwarded part is shown as a blog card with a title, a summary and
 * the first picture; tapping the card opens the blog detail screen. The spannable text and the
 * measured line counts are cached on the MViewFeed, so rebinding the same item skips building and
 * measuring them again.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * 博客动态
 * 
 *
 */
public class NBFeedView extends BaseFeedView {

	public NBFeedView(Context context, GlobalApplication mApplication,
			Integer adapterType) {
		super(context, mApplication, adapterType);
	}

	public NBFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fold marker starts hidden here, so later steps only need to turn it on.
	 */
	@Override
	public void setupContentView(final MViewFeed viewFeed) {
		
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.VISIBLE);

		final MFeed feed = viewFeed.getFeed();

		// 设置时间线上的标点
		timeline_apostrophe.setVisibility(View.GONE);
		if( StringUtil.isNotBlank(feed.getContent()) ) {

			// authorID stays null unless the range type is 2 and the adapter is the group one;
			// then it is the first person of the range, and a null or empty person list still
			// leaves it null.
			String authorID = null;
			if (feed.getRange() != null
					&& 2 == feed.getRange().getType().intValue()) {
				if (FEED_VIEW_GROUP.equals(adapterType)) {
					List<MActionPerson> persons = feed.getRange().getPersons();
					if (persons != null && persons.size() != 0) {
						authorID = persons.get(0).getPersonID();
					}
				}
			}
			if (!StringUtil.isEmpty(feed.getContent())) {
				timeline_content.setVisibility(View.VISIBLE);
				timeline_content
						.setMovementMethod(MTextView.LocalLinkMovementMethod
								.getInstance());
				String projectID = null;
				// In the theme adapter no tag names reach the span builder, while every other
				// adapter passes the feed's tag names.
				if (FEED_VIEW_THEME == this.adapterType) {
					projectID = null;
				} else {
					projectID = feed.getTagNames();
				}

				// The spannable is built once per MViewFeed and reused on later binds, so any
				// change to the content after that first build does not show.
				if (viewFeed.getSpannableContent() == null) {
					viewFeed.setSpannableContent(SpannableUtil
							.getSpannableString(mContext, feed,
									feed.getContent(), feed.getFeedID(),
									authorID, true, projectID));
				}
				timeline_content.setText(viewFeed.getSpannableContent());

				// The detail adapter never shows the marker. A stored count of -1 means the text
				// is not yet measured, so it is measured after layout through post, because
				// getLineCount is 0 before layout; a nine-line result is stored and shows the
				// marker at once on the next bind.
				if (FEED_VIEW_DETAIL != this.adapterType) {
					if (viewFeed.getLineCount() != -1) {
						if (viewFeed.getLineCount() > 7) {
							timeline_apostrophe.setVisibility(View.VISIBLE);
						} else {
							timeline_apostrophe.setVisibility(View.GONE);
						}
					} else {
						timeline_content.post(new Runnable() {
							@Override
							public void run() {
								// This only turns the marker on; the GONE set earlier covers seven
								// lines or fewer.
								if (timeline_content.getLineCount() > 7) {
									timeline_apostrophe
											.setVisibility(View.VISIBLE);
								}
								viewFeed.setLineCount(timeline_content
										.getLineCount());
							}
						});
					}
				}
			} else {
				timeline_content.setVisibility(View.GONE);
			}
		} else {
			timeline_content.setVisibility(View.GONE);
		}
	}

	@Override
	public void setupContentFwdView(MViewFeed viewFeed) {
		
		feed_blog_fwd.setVisibility(View.VISIBLE);
		feed_message_fwd.setVisibility(View.GONE);
		
		MFeed mFeed = viewFeed.getFeed();

		title_iv_fwd.setText(ResourceUtils.getBlogIcon(mContext,
				mApplication.getIconByTagNames(mFeed.getTagNamesFwd())).intValue());

		MFeedAuth authorFwd = mFeed.getAuthorFwd();
		// A missing author or an empty name gives an empty label; otherwise a colon is appended,
		// so a name N is shown as N:.
		if (authorFwd == null || StringUtil.isEmpty(authorFwd.getAuthName())) {
			timeline_user_name_fwd.setText("");
		} else {
			timeline_user_name_fwd.setText(authorFwd.getAuthName() + ":");
		}
		timeline_tag_fwd.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(mFeed.getContentFwd())) {
			// The forwarded content is a JSON string. An empty title clears the title text, and an
			// empty summary hides the summary line.
			FeedContent fc = new Gson().fromJson(mFeed.getContentFwd(),
					FeedContent.class);
			if (!StringUtil.isEmpty(fc.title)) {
				title_tv_fwd.setText(fc.title);
			} else {
				title_tv_fwd.setText("");
			}
			if (!StringUtil.isEmpty(fc.summary)) {
				summary_tv_fwd.setVisibility(View.VISIBLE);
				summary_tv_fwd.setText(fc.summary);
			} else {
				summary_tv_fwd.setVisibility(View.GONE);
			}
		} else {
			title_tv_fwd.setText("");
		}
		List<MAttachment> picsFwd = mFeed.getPicsFwd();
		if (picsFwd != null && picsFwd.size() != 0) {
			blog_img_fwd.setVisibility(View.VISIBLE);
			// The default picture is set first so it shows while the first attachment loads; the
			// value 3 is passed on to UrlUtil unchanged.
			blog_img_fwd.setImageResource(R.drawable.icon_blog_picture_def);
            String imageUrl = UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(),
                    picsFwd.get(0), 3);
            ImageLoader.displayImage(imageUrl, blog_img_fwd);
		} else {
			blog_img_fwd.setVisibility(View.GONE);
		}

		blog_ll_fwd.setOnClickListener(new BaseFeedOnClickListener(mFeed,
				mContext) {
			@Override
			public void processClick(View v) {
				// Taps do nothing without a forwarded source ID; otherwise the blog ID, the
				// forwarded feed ID and, when content is present, the parsed summary go to the
				// detail screen.
				if (!StringUtil.isEmpty(mFeed.getSourceInfoIDFwd())) {
					Intent intent = new Intent(mContext, BlogDetailActivity.class);
					intent.putExtra("mBlogID", mFeed.getSourceInfoIDFwd());
					intent.putExtra("feedID", mFeed.getFeedIDFwd());
					if (StringUtil.isNotBlank(mFeed.getContentFwd())) {
						intent.putExtra("mBlogContent", new Gson()
								.fromJson(mFeed.getContentFwd(), FeedContent.class).summary);
					}
					
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void setSettopView(MViewFeed mViewFeed) {
		// A null view feed, a null feed or empty content clears the pinned text.
		if( mViewFeed == null || mViewFeed.getFeed() == null ||
			StringUtil.isEmpty(mViewFeed.getFeed().getContent()) ) {
			settop_content.setText(null);
		} else {
			String sourceString = mViewFeed.getFeed().getContent();
			settop_content.setText(SpannableUtil.getText(sourceString, true));
		}
	}
	
	

}
