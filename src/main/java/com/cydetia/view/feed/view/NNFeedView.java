/*
 * Renders a plain-message feed entry, both its own text and a forwarded message, as rich text in
 * the message blocks of the inherited layout. Each part chooses an author ID for the span builder
 * and builds its spannable once, caching it on the MViewFeed. It then decides whether to show a
 * fold marker from a line count, which is cached the same way, with -1 meaning not yet measured.
 * The pinned-item text is built from the raw content on its own path.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;

import java.util.List;

/**
 * 
 * 普通信息
 * 
 *
 */
public class NNFeedView extends BaseFeedView {

	public NNFeedView(Context context, GlobalApplication mApplication,
			Integer adapterType) {
		super(context, mApplication, adapterType);
	}

	public NNFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The blog block is hidden and the message block shown, and the fold marker starts hidden so
	 * that later steps only ever turn it on.
	 */
	@Override
	public void setupContentView(final MViewFeed viewFeed) {
		
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.VISIBLE);

		final MFeed feed = viewFeed.getFeed();

		// 设置时间线上的标点
		timeline_apostrophe.setVisibility(View.GONE);

		if (StringUtil.isNotBlank(feed.getContent())) {
			String authorID = null;
			if (feed.getRange() != null
					&& 2 == feed.getRange().getType().intValue()) {
				// 仅在群组中取范围内的第一个人员
				if (FEED_VIEW_GROUP.equals(adapterType)) {
					// The first person of a type-2 range is used only in the group adapter;
					// otherwise authorID stays null.
					List<MActionPerson> persons = feed.getRange().getPersons();
					if (persons != null && persons.size() != 0) {
						authorID = persons.get(0).getPersonID();
					}
				}
			}
			if (!StringUtil.isEmpty(feed.getContent())) {
				timeline_content.setVisibility(View.VISIBLE);
				timeline_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
				// The theme adapter passes no tag names, and other adapters pass the feed's tag
				// names.
				String tagNames = null;
				if (FEED_VIEW_THEME == this.adapterType) {
					tagNames = null;
				} else {
					tagNames = feed.getTagNames();
				}
				if (viewFeed.getSpannableContent() == null) {
					String content = feed.getContent();
					// If the content parses as FeedContent, its content field is trimmed and the
					// object turned back into JSON. Any failure, such as text that is not JSON or
					// a null content field, keeps the raw string, so the spannable is still built.
					try {
						FeedContent fc = JSONUtil.parseJSON(content, FeedContent.class);
						fc.content = fc.content.trim();
						content = JSONUtil.toJSON(fc);
					} catch (Exception e) {
						// 解析失败时保留原始内容
					}
					viewFeed.setSpannableContent(SpannableUtil
							.getSpannableString(mContext, feed, content,
									feed.getFeedID(), authorID, true, tagNames));
				}
				timeline_content.setText(viewFeed.getSpannableContent());
				// Outside the detail adapter, a cached count above seven shows the marker. With -1
				// the text is measured after layout, because getLineCount is 0 before then, and
				// the count is stored for later binds.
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
								if (timeline_content.getLineCount() > 7) {
									timeline_apostrophe.setVisibility(View.VISIBLE);
								}
								viewFeed.setLineCount(timeline_content.getLineCount());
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

	/**
	 * This is the forwarded message. It mirrors setupContentView but uses the forwarded range,
	 * content, tag names, spannable and line count, while passing the entry's own feed ID to the
	 * span builder.
	 */
	@Override
	public void setupContentFwdView(final MViewFeed viewFeed) {
		
		feed_blog_fwd.setVisibility(View.GONE);
		feed_message_fwd.setVisibility(View.VISIBLE);

		MFeed feed = viewFeed.getFeed();

		// 设置时间线上的标点
		timeline_apostrophe_fwd.setVisibility(View.GONE);

		MFeedAuth authorFwd = feed.getAuthorFwd();
		// A null author or an empty name leaves the label empty; otherwise the name is followed by
		// a colon.
		if (authorFwd == null || StringUtil.isEmpty(authorFwd.getAuthName())) {
			timeline_user_name_fwd.setText("");
		} else {
			timeline_user_name_fwd.setText(authorFwd.getAuthName() + ":");
		}
		if (!StringUtil.isEmpty(feed.getContentFwd())) {
			String authorID = null;
			if (feed.getRangeFwd() != null
					&& 2 == feed.getRangeFwd().getType().intValue()) {
				if (FEED_VIEW_GROUP.equals(adapterType)) {
					List<MActionPerson> persons = feed.getRangeFwd()
							.getPersons();
					if (persons != null && persons.size() != 0) {
						authorID = persons.get(0).getPersonID();
					}
				}
			}

			if (StringUtil.isNotBlank(feed.getContentFwd())) {
				timeline_content_fwd.setVisibility(View.VISIBLE);
				timeline_content_fwd.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
				if (viewFeed.getSpannableContentFwd() == null) {
					viewFeed.setSpannableContentFwd(
							SpannableUtil.getSpannableString(mContext,
									feed, feed.getContentFwd(),
									feed.getFeedID(), authorID, true,
									feed.getTagNamesFwd()));
				}
				timeline_content_fwd.setText(viewFeed.getSpannableContentFwd());
				if (FEED_VIEW_DETAIL != this.adapterType) {
					if (viewFeed.getLineCountFwd() != -1) {
						if (viewFeed.getLineCountFwd() > 7) {
							timeline_apostrophe_fwd.setVisibility(View.VISIBLE);
						} else {
							timeline_apostrophe_fwd.setVisibility(View.GONE);
						}
					} else {
						timeline_content_fwd.post(new Runnable() {
							@Override
							public void run() {
								// Only turns the marker on, and the stored count lets the next
								// bind decide without measuring again.
								if (timeline_content_fwd.getLineCount() > 7) {
									timeline_apostrophe_fwd
											.setVisibility(View.VISIBLE);
								}
								viewFeed.setLineCountFwd(timeline_content_fwd
										.getLineCount());
							}
						});
					}
				}
			} else {
				timeline_content_fwd.setVisibility(View.GONE);
			}
		} else {
			timeline_content_fwd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setSettopView(MViewFeed mViewFeed) {
		// Null input or empty content clears the pinned text rather than building it.
		if (mViewFeed == null || mViewFeed.getFeed() == null
				|| StringUtil.isEmpty(mViewFeed.getFeed().getContent())) {
			settop_content.setText(null);
		} else {
			String sourceString = mViewFeed.getFeed().getContent();
			settop_content.setText(SpannableUtil.getText(sourceString, true));
		}
	}
	
	

}
