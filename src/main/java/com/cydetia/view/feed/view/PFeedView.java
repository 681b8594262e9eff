/*
 * Fills BaseFeedView's shared row widgets for a rich-text feed. The blog section is shown and the
 * message section hidden, then the title, summary and cover are set from the feed's MFeedRichText.
 * Every branch sets each widget's text or visibility explicitly, because a recycled row still
 * carries the previous feed's values.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 富文本（公告，infoType 13）动态行：显示标题、摘要和封面，点击整行进入详情
 */
public class PFeedView extends BaseFeedView {

	public PFeedView(Context context, GlobalApplication application, Integer position) {
		super(context, application, position);
	}

	public PFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupContentView(MViewFeed mViewFeed) {
		feed_blog.setVisibility(View.VISIBLE);
		feed_message.setVisibility(View.GONE);

		MFeed mFeed = mViewFeed.getFeed();
		MFeedRichText richText = mFeed.getText();

		title_iv.setVisibility(View.GONE);
		// Without rich text the row shows an empty title and nothing else, and returning early
		// skips the cover load.
		if (richText == null) {
			title_tv.setText("");
			summary_tv.setVisibility(View.GONE);
			blog_img.setVisibility(View.GONE);
			return;
		}

		// A null or empty title is set as an empty string, so the old text is cleared.
		title_tv.setText(StringUtil.isEmpty(richText.getTitle()) ? "" : richText.getTitle());

		if (StringUtil.isNotBlank(richText.getSummary())) {
			summary_tv.setVisibility(View.VISIBLE);
			summary_tv.setText(richText.getSummary());
		} else {
			summary_tv.setVisibility(View.GONE);
		}

		if (StringUtil.isNotBlank(richText.getCoverPicID())) {
			blog_img.setVisibility(View.VISIBLE);
			// 先显示默认图，避免复用的视图显示上一条的封面
			blog_img.setImageResource(R.drawable.icon_blog_picture_def);
			// The cover URL is built from the community ID cached for the session and the feed's
			// cover picture ID.
			ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), richText.getCoverPicID(), 3), blog_img);
		} else {
			blog_img.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setSettopView(MViewFeed mViewFeed) {
		if (null != mViewFeed && null != mViewFeed.getFeed() && null != mViewFeed.getFeed().getText()) {
			settop_content.setText(mViewFeed.getFeed().getText().getTitle());
		} else {
			// Setting null clears a recycled row's set-top text when the feed or its rich text is
			// missing.
			settop_content.setText(null);
		}
	}
}
